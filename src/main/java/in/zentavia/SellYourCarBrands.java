/*
 * Shows a set of car brand buttons under a toolbar titled "Select Brand" and opens SellYourCarMain
 * for whichever brand is tapped. onCreate inflates the layout, makes the toolbar the action bar,
 * then looks up each of the 26 brand buttons and registers this activity as the one click listener
 * they all share. onClick tells the buttons apart by view id and sends two string extras: "brand",
 * a lowercase brand key, and "brandImage", a drawable reference written as text. Listeners are
 * attached only in onCreate, so no click reaches onClick before it has run.
 */
package in.zentavia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

/**
 * Implementing View.OnClickListener lets a single onClick serve every brand button, instead of one
 * listener object per button.
 */
public class SellYourCarBrands extends AppCompatActivity implements View.OnClickListener {

    /**
     * One field per brand button, 26 in all, each assigned in onCreate; onClick matches on view
     * ids, not on these references.
     */
    Button btn_carbrands_audi,btn_carbrands_benz,btn_carbrands_bmw,btn_carbrands_chevrolet,btn_carbrands_ferrari,btn_carbrands_fiat,
            btn_carbrands_ford, btn_carbrands_honda,
            btn_carbrands_hyundai, btn_carbrands_jaguar, btn_carbrands_jeep, btn_carbrands_landrover, btn_carbrands_lexus, btn_carbrands_mahindra,
            btn_carbrands_marutisuzuki, btn_carbrands_mazda, btn_carbrands_mini, btn_carbrands_mitsubishi, btn_carbrands_nissan,
            btn_carbrands_opel,btn_carbrands_renault,btn_carbrands_skoda,btn_carbrands_tata,btn_carbrands_toyota,
            btn_carbrands_volkswagen,btn_carbrands_volvo;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before every findViewById below. The layout must contain a view
        // for each btn_carbrands_ id, because a missing one makes findViewById return null and the
        // setOnClickListener call after it throws a NullPointerException.
        setContentView(R.layout.sell_your_car_brand);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is optional: if the layout has no R.id.toolbar, the title, its colour and
        // the Up arrow are simply not set up, and the buttons are still wired.
        if (toolbar != null) {
            toolbar.setTitle("Select Brand");
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            // Once setSupportActionBar has been called, getSupportActionBar returns a wrapper
            // around this toolbar, so the call on the next line is not made on null.
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Each button is looked up and given this activity as its listener. The order of these
        // pairs has no effect, but every id registered here needs a matching case in onClick, or
        // its taps reach the default branch and do nothing.
        btn_carbrands_audi = (Button) findViewById(R.id.btn_carbrands_audi);
        btn_carbrands_audi.setOnClickListener(this);
        btn_carbrands_benz = (Button) findViewById(R.id.btn_carbrands_benz);
        btn_carbrands_benz.setOnClickListener(this);
        btn_carbrands_bmw = (Button) findViewById(R.id.btn_carbrands_bmw);
        btn_carbrands_bmw.setOnClickListener(this);
        btn_carbrands_chevrolet = (Button) findViewById(R.id.btn_carbrands_chevrolet);
        btn_carbrands_chevrolet.setOnClickListener(this);
        btn_carbrands_fiat = (Button) findViewById(R.id.btn_carbrands_fiat);
        btn_carbrands_fiat.setOnClickListener(this);
        btn_carbrands_ford = (Button) findViewById(R.id.btn_carbrands_ford);
        btn_carbrands_ford.setOnClickListener(this);
        btn_carbrands_honda = (Button) findViewById(R.id.btn_carbrands_honda);
        btn_carbrands_honda.setOnClickListener(this);
        btn_carbrands_hyundai = (Button) findViewById(R.id.btn_carbrands_hyundai);
        btn_carbrands_hyundai.setOnClickListener(this);
        btn_carbrands_jeep = (Button) findViewById(R.id.btn_carbrands_jeep);
        btn_carbrands_jeep.setOnClickListener(this);
        btn_carbrands_mahindra = (Button) findViewById(R.id.btn_carbrands_mahindra);
        btn_carbrands_mahindra.setOnClickListener(this);
        btn_carbrands_marutisuzuki = (Button) findViewById(R.id.btn_carbrands_marutisuzuki);
        btn_carbrands_marutisuzuki.setOnClickListener(this);
        btn_carbrands_mitsubishi = (Button) findViewById(R.id.btn_carbrands_mitsubishi);
        btn_carbrands_mitsubishi.setOnClickListener(this);
        btn_carbrands_nissan = (Button) findViewById(R.id.btn_carbrands_nissan);
        btn_carbrands_nissan.setOnClickListener(this);
        btn_carbrands_opel = (Button) findViewById(R.id.btn_carbrands_opel);
        btn_carbrands_opel.setOnClickListener(this);
        btn_carbrands_renault = (Button)findViewById(R.id.btn_carbrands_renault);
        btn_carbrands_renault.setOnClickListener(this);
        btn_carbrands_skoda = (Button) findViewById(R.id.btn_carbrands_skoda);
        btn_carbrands_skoda.setOnClickListener(this);
        btn_carbrands_tata = (Button)findViewById(R.id.btn_carbrands_tata);
        btn_carbrands_tata.setOnClickListener(this);
        btn_carbrands_toyota = (Button) findViewById(R.id.btn_carbrands_toyota);
        btn_carbrands_toyota.setOnClickListener(this);
        btn_carbrands_volkswagen = (Button) findViewById(R.id.btn_carbrands_volkswagen);
        btn_carbrands_volkswagen.setOnClickListener(this);
        btn_carbrands_volvo = (Button) findViewById(R.id.btn_carbrands_volvo);
        btn_carbrands_volvo.setOnClickListener(this);
        btn_carbrands_mini = (Button) findViewById(R.id.btn_carbrands_mini);
        btn_carbrands_mini.setOnClickListener(this);
        btn_carbrands_mazda = (Button) findViewById(R.id.btn_carbrands_mazda);
        btn_carbrands_mazda.setOnClickListener(this);
        btn_carbrands_lexus = (Button) findViewById(R.id.btn_carbrands_lexus);
        btn_carbrands_lexus.setOnClickListener(this);
        btn_carbrands_landrover = (Button) findViewById(R.id.btn_carbrands_landrover);
        btn_carbrands_landrover.setOnClickListener(this);
        btn_carbrands_jaguar = (Button) findViewById(R.id.btn_carbrands_jaguar);
        btn_carbrands_jaguar.setOnClickListener(this);
        btn_carbrands_ferrari = (Button) findViewById(R.id.btn_carbrands_ferrari);
        btn_carbrands_ferrari.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A switch on R.id values compiles only because they are compile-time constants in an app
        // module. Each case builds a new explicit intent to SellYourCarMain, and this activity is
        // not finished, so Back from that screen returns here.
        switch (v.getId()) {

            case R.id.btn_carbrands_audi:
                Intent intent_audi = new Intent(SellYourCarBrands.this, SellYourCarMain.class);
                intent_audi.putExtra("brand",  "audi");
                // brandImage is a String in "@drawable/name" form, not an int resource id, so the
                // receiver has to resolve the name itself, and a renamed drawable is not caught at
                // compile time here.
                intent_audi.putExtra("brandImage",  "@drawable/carbrands_audi");
                startActivity(intent_audi);
                break;

            case R.id.btn_carbrands_benz:
                Intent intent_benz = new Intent(SellYourCarBrands.this, SellYourCarMain.class);
                intent_benz .putExtra("brand",  "benz");
                intent_benz.putExtra("brandImage",  "@drawable/carbrands_benz");
                startActivity(intent_benz);

                break;
            // Example: tapping the BMW button gives v.getId() == R.id.btn_carbrands_bmw, so
            // SellYourCarMain starts with brand "bmw" and brandImage "@drawable/carbrands_bmw".
            case R.id.btn_carbrands_bmw:
                Intent intent_bmw = new Intent(SellYourCarBrands.this, SellYourCarMain.class);
                intent_bmw .putExtra("brand",  "bmw");
                intent_bmw.putExtra("brandImage",  "@drawable/carbrands_bmw");
                startActivity(intent_bmw);
                break;
            case R.id.btn_carbrands_chevrolet:
                Intent intent_chevrolet = new Intent(SellYourCarBrands.this, SellYourCarMain.class);
                intent_chevrolet.putExtra("brand",  "chevrolet");
                intent_chevrolet.putExtra("brandImage",  "@drawable/carbrands_chevrolet");
                startActivity(intent_chevrolet);

                break;
            case R.id.btn_carbrands_ferrari:
                Intent intent_ferrari = new Intent(SellYourCarBrands.this, SellYourCarMain.class);
                intent_ferrari.putExtra("brand",  "ferrari");
                intent_ferrari.putExtra("brandImage",  "@drawable/carbrands_ferrari");
                startActivity(intent_ferrari);
                break;

            case R.id.btn_carbrands_fiat:
                Intent intent_fiat = new Intent(SellYourCarBrands.this, SellYourCarMain.class);
                intent_fiat.putExtra("brand",  "fiat");
                intent_fiat.putExtra("brandImage",  "@drawable/carbrands_fiat");
                startActivity(intent_fiat);
                break;

            case R.id.btn_carbrands_ford:
                Intent intent_ford = new Intent(SellYourCarBrands.this, SellYourCarMain.class);
                intent_ford.putExtra("brand",  "ford");
                intent_ford.putExtra("brandImage",  "@drawable/carbrands_ford");
                startActivity(intent_ford);

                break;
            case R.id.btn_carbrands_honda:
                Intent intent_honda = new Intent(SellYourCarBrands.this, SellYourCarMain.class);
                intent_honda.putExtra("brand",  "honda");
                intent_honda.putExtra("brandImage",  "@drawable/carbrands_honda");
                startActivity(intent_honda);

                break;
            case R.id.btn_carbrands_hyundai:
                Intent intent_hyndai = new Intent(SellYourCarBrands.this, SellYourCarMain.class);
                intent_hyndai.putExtra("brand",  "hyundai");
                intent_hyndai.putExtra("brandImage",  "@drawable/carbrands_hyundai");
                startActivity(intent_hyndai);

                break;
            case R.id.btn_carbrands_jaguar:
                Intent intent_jaguar = new Intent(SellYourCarBrands.this, SellYourCarMain.class);
                intent_jaguar.putExtra("brand",  "jaguar");
                intent_jaguar.putExtra("brandImage",  "@drawable/carbrands_jaguar");
                startActivity(intent_jaguar);

                break;

            // Extra keys are case-sensitive. If the receiver reads "Brand" or "brandimage" instead
            // of these exact keys, it gets null rather than this value.
            case R.id.btn_carbrands_jeep:
                Intent intent_jeep = new Intent(SellYourCarBrands.this, SellYourCarMain.class);
                intent_jeep.putExtra("brand",  "jeep");
                intent_jeep.putExtra("brandImage",  "@drawable/carbrands_jeep");
                startActivity(intent_jeep);

                break;

            case R.id.btn_carbrands_landrover:
                Intent intent_landrover = new Intent(SellYourCarBrands.this, SellYourCarMain.class);
                intent_landrover.putExtra("brand",  "landrover");
                intent_landrover.putExtra("brandImage",  "@drawable/carbrands_landrover");
                startActivity(intent_landrover);

                break;
            case R.id.btn_carbrands_lexus:
                Intent intent_lexus = new Intent(SellYourCarBrands.this, SellYourCarMain.class);
                intent_lexus.putExtra("brand",  "lexus");
                intent_lexus.putExtra("brandImage",  "@drawable/carbrands_lexus");
                startActivity(intent_lexus);

                break;

            case R.id.btn_carbrands_mahindra:
                Intent intent_mahindra = new Intent(SellYourCarBrands.this, SellYourCarMain.class);
                intent_mahindra.putExtra("brand",  "mahindra");
                intent_mahindra.putExtra("brandImage",  "@drawable/carbrands_mahindra");
                startActivity(intent_mahindra);
                break;

            // The Maruti Suzuki button is the one case whose extras do not reuse its id suffix: it
            // sends "maruti" as the brand and "@drawable/carbrands_maruti" as the image, not
            // "marutisuzuki".
            case R.id.btn_carbrands_marutisuzuki:
                Intent intent_marutisu = new Intent(SellYourCarBrands.this, SellYourCarMain.class);
                intent_marutisu.putExtra("brand",  "maruti");
                intent_marutisu.putExtra("brandImage",  "@drawable/carbrands_maruti");
                startActivity(intent_marutisu);
                break;

            case R.id.btn_carbrands_mazda:
                Intent intent_mazda = new Intent(SellYourCarBrands.this, SellYourCarMain.class);
                intent_mazda.putExtra("brand",  "mazda");
                intent_mazda.putExtra("brandImage",  "@drawable/carbrands_mazda");
                startActivity(intent_mazda);
                break;

            case R.id.btn_carbrands_mini:
                Intent intent_mini = new Intent(SellYourCarBrands.this, SellYourCarMain.class);
                intent_mini.putExtra("brand",  "mini");
                intent_mini.putExtra("brandImage",  "@drawable/carbrands_mini");
                startActivity(intent_mini);
                break;
            case R.id.btn_carbrands_mitsubishi:
                Intent intent_mitsubishi = new Intent(SellYourCarBrands.this, SellYourCarMain.class);
                intent_mitsubishi.putExtra("brand", "mitsubishi");
                intent_mitsubishi.putExtra("brandImage", "@drawable/carbrands_mitsubishi");
                  startActivity(intent_mitsubishi);
                break;

            case R.id.btn_carbrands_nissan:
                Intent intent_nissan = new Intent(SellYourCarBrands.this, SellYourCarMain.class);
                intent_nissan.putExtra("brand",  "nissan");
                intent_nissan.putExtra("brandImage",  "@drawable/carbrands_nissan");
                startActivity(intent_nissan);
                break;

            case R.id.btn_carbrands_opel:
                Intent intent_opel= new Intent(SellYourCarBrands.this, SellYourCarMain.class);
                intent_opel.putExtra("brand",  "opel");
                intent_opel.putExtra("brandImage",  "@drawable/carbrands_opel");
                startActivity(intent_opel);
                break;

            case R.id.btn_carbrands_renault:
                Intent intent_renault= new Intent(SellYourCarBrands.this, SellYourCarMain.class);
                intent_renault.putExtra("brand", "renault");
                intent_renault.putExtra("brandImage", "@drawable/carbrands_renault");
                startActivity(intent_renault);
                break;

            // The "brand" value is always the lowercase key written here. Display text on the
            // buttons comes from the layout and is never sent.
            case R.id.btn_carbrands_skoda:
                Intent intent_skoda= new Intent(SellYourCarBrands.this, SellYourCarMain.class);
                intent_skoda.putExtra("brand","skoda");
                intent_skoda.putExtra("brandImage", "@drawable/carbrands_skoda");
                startActivity(intent_skoda);
                break;


            case R.id.btn_carbrands_tata:
                Intent intent_tata= new Intent(SellYourCarBrands.this, SellYourCarMain.class);
                intent_tata.putExtra("brand",  "tata");
                intent_tata.putExtra("brandImage", "@drawable/carbrands_tata");
                startActivity(intent_tata);
                break;


            case R.id.btn_carbrands_toyota:
                Intent intent_toyota = new Intent(SellYourCarBrands.this, SellYourCarMain.class);
                intent_toyota.putExtra("brand",  "toyota");
                intent_toyota.putExtra("brandImage",  "@drawable/carbrands_toyota");
                startActivity(intent_toyota);
                break;
            case R.id.btn_carbrands_volkswagen:
                Intent intent_volkswagen = new Intent(SellYourCarBrands.this, SellYourCarMain.class);
                intent_volkswagen.putExtra("brand",  "volkswagen");
                intent_volkswagen.putExtra("brandImage",  "@drawable/carbrands_volkswagen");
                startActivity(intent_volkswagen);
                break;

            // Volvo is the last brand case. Adding a brand needs a button in the layout, a field,
            // a lookup and registration in onCreate, and a case here, or its taps are ignored.
            case R.id.btn_carbrands_volvo:
                Intent intent_volvo= new Intent(SellYourCarBrands.this, SellYourCarMain.class);
                intent_volvo.putExtra("brand",  "volvo");
                intent_volvo.putExtra("brandImage",  "@drawable/carbrands_volvo");
                startActivity(intent_volvo);
                break;
            // Clicks from any other view that uses this listener fall here and do nothing.
            default:
                break;
        }
    }
}
