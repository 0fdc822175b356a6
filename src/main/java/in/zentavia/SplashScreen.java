package in.zentavia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Launch screen. After a short delay it routes to registration or to the main menu, depending on
 * the stored session.
 */
public class SplashScreen extends AppCompatActivity {

    UserSessionManager session;
    Thread thread;
    volatile boolean stopped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        session = new UserSessionManager(getApplicationContext());

        // The delay runs on a worker thread so the UI thread stays free to draw the splash layout.
        thread = new Thread() {

            @Override
            public void run() {
                try {
                    // The delay is 2000 ms, about two seconds, before the session is checked.
                    sleep(2000);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // This runs in finally, so navigation still happens if the sleep is
                    // interrupted, unless the user has left the splash screen: after Back it
                    // opens nothing, after Home the delay runs again on return (onRestart).
                    // finish drops the splash screen from the back stack.
                    if(isFinishing() || stopped){
                        // Left: open nothing.
                    }else if(!session.isUserLoggedIn()){

                        Intent intent = new Intent(SplashScreen.this, RegistrationScreen.class);
                        startActivity(intent);
                        finish();

                    }else{

                        Intent intent = new Intent(SplashScreen.this, MainMenu.class);
                        startActivity(intent);
                        finish();

                    }

                }
            }
        };
        thread.start();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        stopped = false;
        if (!thread.isAlive()) {
            thread = new Thread(thread);
            thread.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        thread.interrupt();
    }
}
