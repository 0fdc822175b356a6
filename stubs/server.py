#!/usr/bin/env python3
"""Stand-in for the app's PHP backend (all hosts) and its SMS gateway; not the real server.

Serves every endpoint the app calls from one SQLite store plus stubs/catalogue.json, over
http (127.0.0.1:80) and https (127.0.0.1:443, self-signed). SMS are written to stdout and
DIR/sms.log. Start from the repo root:  python3 stubs/server.py [--dir DIR] [--fresh]
"""
import argparse
import base64
import binascii
import json
import os
import shutil
import sqlite3
import ssl
import subprocess
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HOSTS = ["portal.example", "listora.example", "carlisting.example", "carsmarket.example",
         "carsales.example", "app-backend.example", "api.example", "stock-service.example",
         "stockportal.example", "dealer-portal.example"]
IMAGE_HOST = "carsales.example"
IMAGE_PATH = "/images/stock/"

CATALOGUE = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "catalogue.json")))
BRANDS = {b["name"].lower(): b for b in CATALOGUE["brands"]}
STATE_OF = {loc.lower(): state for state, locs in CATALOGUE["states"].items() for loc in locs}

DIR = None
OUT_LOCK = threading.Lock()

SCHEMA = """
CREATE TABLE IF NOT EXISTS customers (id INTEGER PRIMARY KEY, name TEXT, mob TEXT UNIQUE, email TEXT,
    city TEXT, ccode TEXT, otp TEXT, created_at TEXT);
CREATE TABLE IF NOT EXISTS dealers (id INTEGER PRIMARY KEY, name TEXT, mob TEXT UNIQUE, email TEXT,
    state TEXT, city TEXT, pwd TEXT, enabled INTEGER, created_at TEXT);
CREATE TABLE IF NOT EXISTS stock (id INTEGER PRIMARY KEY, cid INTEGER, brand TEXT, model TEXT,
    transmission TEXT, fuel TEXT, year TEXT, color TEXT, state TEXT, location TEXT, price TEXT,
    kms TEXT, premium INTEGER, created_at TEXT);
CREATE TABLE IF NOT EXISTS images (stockid INTEGER, n INTEGER, created_at TEXT, PRIMARY KEY (stockid, n));
CREATE TABLE IF NOT EXISTS requirements (id INTEGER PRIMARY KEY, dealerid INTEGER, brand TEXT, model TEXT,
    fuel TEXT, year TEXT, color TEXT, location TEXT, price TEXT, kms TEXT, description TEXT, created_at TEXT);
CREATE TABLE IF NOT EXISTS enquiries (id INTEGER PRIMARY KEY, kind TEXT, cid TEXT, fields TEXT, created_at TEXT);
"""


def out(line):
    with OUT_LOCK:
        print(line, flush=True)


def now():
    # The app parses dates with SimpleDateFormat("yyyy-MM-dd HH:mm:ss").
    return time.strftime("%Y-%m-%d %H:%M:%S")


def db():
    conn = sqlite3.connect(os.path.join(DIR, "store.db"), timeout=30)
    conn.row_factory = sqlite3.Row
    return conn


def send_sms(mob, text):
    line = f"SMS to {mob}: {text}"
    with OUT_LOCK:
        print(line, flush=True)
        with open(os.path.join(DIR, "sms.log"), "a") as f:
            f.write(line + "\n")


def given(value):
    """A filter value, or None when the client means "any" (absent, empty, placeholder, or the
    "null" that android.net.Uri.Builder writes for a null value)."""
    value = (value or "").strip()
    if value.lower() in ("", "null", "any") or value.lower().startswith(("select", "-- select")):
        return None
    return value


def brand_name(brand):
    b = BRANDS.get((brand or "").strip().lower())
    return b["name"] if b else (brand or "").strip()


def is_premium(brand):
    b = BRANDS.get((brand or "").strip().lower())
    return 1 if b and b["premium"] else 0


def named(key, values):
    return [{key: v} for v in values]


def all_locations():
    return [loc for locs in CATALOGUE["states"].values() for loc in locs]


def models_of(brand):
    brand = given(brand)
    if brand is None:
        return [m for b in CATALOGUE["brands"] for m in b["models"]]
    b = BRANDS.get(brand.lower())
    return b["models"] if b else []


def locations_of(state):
    state = given(state)
    if state is None:
        return all_locations()
    for name, locs in CATALOGUE["states"].items():
        if name.lower() == state.lower():
            return locs
    return []


# ---------------------------------------------------------------- store

def init_store(fresh):
    os.makedirs(DIR, exist_ok=True)
    if fresh:
        for p in ("store.db", "store.db-journal"):
            if os.path.exists(os.path.join(DIR, p)):
                os.remove(os.path.join(DIR, p))
        shutil.rmtree(os.path.join(DIR, "images"), ignore_errors=True)
    os.makedirs(os.path.join(DIR, "images"), exist_ok=True)
    created = not os.path.exists(os.path.join(DIR, "store.db"))
    conn = db()
    with conn:
        conn.executescript(SCHEMA)
        if created:
            for car in CATALOGUE["sampleCars"]:
                insert_stock(conn, customer_id(conn, car["sellerName"], car["sellerMob"]), car)
    conn.close()


def customer_id(conn, name, mob):
    row = conn.execute("SELECT id FROM customers WHERE mob = ?", (mob,)).fetchone()
    if row:
        return row["id"]
    return conn.execute("INSERT INTO customers (name, mob, created_at) VALUES (?, ?, ?)",
                        (name, mob, now())).lastrowid


def insert_stock(conn, cid, f):
    return conn.execute(
        "INSERT INTO stock (cid, brand, model, transmission, fuel, year, color, state, location, price,"
        " kms, premium, created_at) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
        (cid, brand_name(f.get("brand")), f.get("model", ""), f.get("transmission", ""), f.get("fuel", ""),
         f.get("year", ""), f.get("color", ""), f.get("state", ""), f.get("location", ""),
         f.get("price", ""), f.get("kms", ""), is_premium(f.get("brand")), now())).lastrowid


STOCK_SELECT = """
SELECT s.*, c.name AS seller, c.mob AS sellerMob, d.name AS dealerName,
       (SELECT MAX(n) FROM images i WHERE i.stockid = s.id) AS lastImage
FROM stock s JOIN customers c ON c.id = s.cid
LEFT JOIN dealers d ON d.mob = c.mob AND d.enabled = 1
"""
SELLER_NAME = "COALESCE(d.name, c.name)"


def stock_json(rows):
    """The shape UsedCars, UsedPremiumCars and DealerViewStock parse: [{"stockdetails": {...}}]."""
    return [{"stockdetails": {
        "stockid": str(r["id"]), "kms": r["kms"], "price": r["price"], "year": r["year"],
        "brandName": r["brand"], "modelName": r["model"], "fuelType": r["fuel"], "colorName": r["color"],
        "transType": r["transmission"], "locationName": r["location"],
        # Picasso rejects an empty path, so a car without images still gets its first image's URL.
        "imageUrl": image_url(r["id"], r["lastImage"] or 1),
        "dealerNumber": r["sellerMob"], "dealerName": r["dealerName"] or "none", "seller": r["seller"],
        "created_at": r["created_at"]}} for r in rows]


def image_url(stockid, n):
    return f"http://{IMAGE_HOST}{IMAGE_PATH}{stockid}_{n}.jpg"


def narrow(f, columns, price_col, where, args):
    """Adds a condition for each search field given (absent or empty = any); price is an upper bound."""
    for key, col in columns:
        value = given(f.get(key))
        if value is not None:
            where.append(f"LOWER({col}) = LOWER(?)")
            args.append(value)
    price = given(f.get("price"))
    if price is not None:
        where.append(f"CAST({price_col} AS INTEGER) <= CAST(? AS INTEGER)")
        args.append(price)


def search_stock(conn, premium, f, limit=None):
    where, args = ["s.premium = ?"], [premium]
    narrow(f, (("brand", "s.brand"), ("model", "s.model"), ("location", "s.location"),
               ("year", "s.year"), ("color", "s.color"), ("fuel", "s.fuel"),
               ("state", "s.state"), ("transmission", "s.transmission"), ("dealer", SELLER_NAME)),
           "s.price", where, args)
    sql = STOCK_SELECT + " WHERE " + " AND ".join(where) + " ORDER BY s.created_at DESC, s.id DESC"
    if limit is not None:
        sql += " LIMIT ?"
        args.append(limit)
    return stock_json(conn.execute(sql, args).fetchall())


def store_image(conn, f):
    """Decodes the posted base64 "image" for "stockid"; answers "1" or "Error"."""
    stockid = (f.get("stockid") or "").strip()
    try:
        data = base64.b64decode(f.get("image") or "")
    except (binascii.Error, ValueError):
        data = b""
    if not data or not stockid.isdigit() or not conn.execute(
            "SELECT 1 FROM stock WHERE id = ?", (stockid,)).fetchone():
        return "Error"
    rowid = conn.execute("INSERT INTO images (stockid, n, created_at) SELECT ?, COALESCE(MAX(n), 0) + 1, ?"
                         " FROM images WHERE stockid = ?", (stockid, now(), stockid)).lastrowid
    n = conn.execute("SELECT n FROM images WHERE rowid = ?", (rowid,)).fetchone()[0]
    with open(os.path.join(DIR, "images", f"{stockid}_{n}.jpg"), "wb") as fh:
        fh.write(data)
    return "1"


def dealer_by_id(conn, dealerid):
    return conn.execute("SELECT * FROM dealers WHERE id = ?", ((dealerid or "").strip(),)).fetchone()


# ---------------------------------------------------------------- endpoints
# Each takes (conn, form) and answers a JSON-able value or plain text.

def register_customer(conn, f):
    """RegistrationScreen: answers the customer id as plain text (kept as the session's cid)."""
    mob = (f.get("mob") or "").strip()
    if not mob:
        return "Error"
    fields = (f.get("name", ""), f.get("email", ""), f.get("city", ""), f.get("cCode", ""), f.get("otp", ""))
    row = conn.execute("SELECT id FROM customers WHERE mob = ?", (mob,)).fetchone()
    if row:
        cid = row["id"]
        conn.execute("UPDATE customers SET name = ?, email = ?, city = ?, ccode = ?, otp = ? WHERE id = ?",
                     fields + (cid,))
    else:
        cid = conn.execute("INSERT INTO customers (name, email, city, ccode, otp, mob, created_at)"
                           " VALUES (?, ?, ?, ?, ?, ?, ?)", fields + (mob, now())).lastrowid
    send_sms(mob, f"Your OTP for registration is {f.get('otp', '')}")
    return str(cid)


def used_stock(conn, f):
    return search_stock(conn, 0, {}, int(f.get("limits") or 100))


def premium_stock(conn, f):
    return search_stock(conn, 1, {}, int(f.get("limits") or 100))


def used_search(conn, f):
    return search_stock(conn, 0, f)


def premium_search(conn, f):
    return search_stock(conn, 1, f)


def search_lists(premium):
    def answer(conn, f):
        sellers = [r[0] for r in conn.execute(
            f"SELECT DISTINCT {SELLER_NAME} FROM stock s JOIN customers c ON c.id = s.cid"
            " LEFT JOIN dealers d ON d.mob = c.mob AND d.enabled = 1 WHERE s.premium = ?", (premium,))]
        return [{"brands": named("brandName", [b["name"] for b in CATALOGUE["brands"] if b["premium"] == bool(premium)]),
                 "dealer": named("dName", sellers),
                 "fueltype": named("fuelType", CATALOGUE["fuelTypes"]),
                 "color": named("colorName", CATALOGUE["colours"]),
                 "location": named("locationName", all_locations()),
                 "state": named("stateName", list(CATALOGUE["states"])),
                 "transmission": named("transType", CATALOGUE["transmissions"])}]
    return answer


def brand_models(conn, f):
    return [{"models": named("modelName", models_of(f.get("brand")))}]


def state_locations(conn, f):
    return [{"location": named("locationName", locations_of(f.get("state")))}]


def brand_details(conn, f):
    """SellYourCarMain reads models/transtype/fueltype/color/state; DealerViewStockEditSave
    reads models/fueltype/color/location."""
    return [{"models": named("modelName", models_of(f.get("brand"))),
             "transtype": named("transType", CATALOGUE["transmissions"]),
             "fueltype": named("fuelType", CATALOGUE["fuelTypes"]),
             "color": named("colorName", CATALOGUE["colours"]),
             "state": named("stateName", list(CATALOGUE["states"])),
             "location": named("locationName", all_locations())}]


def upload_stock(conn, f):
    """SellYourCarMain: answers the new stock id as plain text."""
    cid = (f.get("cid") or "").strip()
    if not conn.execute("SELECT 1 FROM customers WHERE id = ?", (cid,)).fetchone():
        return "Error"
    return str(insert_stock(conn, int(cid), f))


def enquiry(kind):
    def answer(conn, f):
        conn.execute("INSERT INTO enquiries (kind, cid, fields, created_at) VALUES (?, ?, ?, ?)",
                     (kind, f.get("cid", ""), json.dumps(f), now()))
        return "1"
    return answer


def register_dealer(conn, f):
    """DealerSection1: {"dealerEnabled": "true", "dealerId": id} when the mobile is approved."""
    mob = (f.get("dmob") or "").strip()
    if not mob:
        return {"dealerEnabled": "false"}
    enabled = 1 if mob in CATALOGUE["approvedDealers"] else 0
    fields = (f.get("dname", ""), f.get("demail", ""), f.get("dstate", ""), f.get("dcity", ""),
              f.get("dpwd", ""), enabled)
    row = conn.execute("SELECT id FROM dealers WHERE mob = ?", (mob,)).fetchone()
    if row:
        did = row["id"]
        conn.execute("UPDATE dealers SET name = ?, email = ?, state = ?, city = ?, pwd = ?, enabled = ?"
                     " WHERE id = ?", fields + (did,))
    else:
        did = conn.execute("INSERT INTO dealers (name, email, state, city, pwd, enabled, mob, created_at)"
                           " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", fields + (mob, now())).lastrowid
    if not enabled:
        return {"dealerEnabled": "false"}
    send_sms(mob, f"Your dealer password is {f.get('dpwd', '')}")
    return {"dealerEnabled": "true", "dealerId": str(did)}


def resend_dealer_pwd(conn, f):
    """DealerSection1: re-sends the stored password of the approved dealer with the posted mobile; "1"."""
    row = conn.execute("SELECT mob, pwd FROM dealers WHERE mob = ? AND enabled = 1",
                       ((f.get("mob") or "").strip(),)).fetchone()
    if not row:
        return "0"
    send_sms(row["mob"], f"Your dealer password is {row['pwd']}")
    return "1"


def dealer_stock(conn, f):
    """DealerViewStock: the stock of the customer with the dealer's mobile number."""
    dealer = dealer_by_id(conn, f.get("dealerid"))
    if not dealer:
        return []
    rows = conn.execute(STOCK_SELECT + " WHERE c.mob = ? ORDER BY s.created_at DESC, s.id DESC",
                        (dealer["mob"],)).fetchall()
    return stock_json(rows)


def dealer_update_stock(conn, f):
    """DealerViewStockEditSave: updates the dealer's car; "1" or "Error"."""
    dealer = dealer_by_id(conn, f.get("dealerid"))
    car = conn.execute("SELECT s.* FROM stock s JOIN customers c ON c.id = s.cid WHERE s.id = ? AND c.mob = ?",
                       ((f.get("stockid") or "").strip(), dealer["mob"] if dealer else None)).fetchone()
    if not car:
        return "Error"
    v = {k: (f.get(k) if f.get(k) not in (None, "") else car[k])
         for k in ("brand", "model", "fuel", "year", "color", "location", "price", "kms")}
    state = STATE_OF.get(v["location"].lower(), car["state"])
    conn.execute("UPDATE stock SET brand = ?, model = ?, fuel = ?, year = ?, color = ?, location = ?, state = ?,"
                 " price = ?, kms = ?, premium = ? WHERE id = ?",
                 (brand_name(v["brand"]), v["model"], v["fuel"], v["year"], v["color"], v["location"], state,
                  v["price"], v["kms"], is_premium(v["brand"]), car["id"]))
    return "1"


REQ_SELECT = """
SELECT r.*, d.name AS dealerName, d.mob AS dealerNumber FROM requirements r JOIN dealers d ON d.id = r.dealerid
"""


def requirements_json(rows):
    """The shape DealerViewRequirement parses: [{"stock_requirementdetails": {...}}]."""
    return [{"stock_requirementdetails": {
        "reqid": str(r["id"]), "kms": r["kms"], "price": r["price"], "year": r["year"], "brandName": r["brand"],
        "modelName": r["model"], "fuelType": r["fuel"], "colorName": r["color"], "locationName": r["location"],
        "description": r["description"], "dealerid": str(r["dealerid"]), "dealerName": r["dealerName"],
        "dealerNumber": r["dealerNumber"], "created_at": r["created_at"]}} for r in rows]


def search_requirements(conn, f):
    """Requirements of the other dealers (the asker's "dealerid" is left out), narrowed by each field given."""
    where, args = ["1 = 1"], []
    asker = (f.get("dealerid") or "").strip()
    if asker:
        where.append("r.dealerid != ?")
        args.append(asker)
    narrow(f, (("brand", "r.brand"), ("model", "r.model"), ("location", "r.location"), ("year", "r.year"),
               ("color", "r.color"), ("fuel", "r.fuel"), ("dealer", "d.name")),
           "r.price", where, args)
    rows = conn.execute(REQ_SELECT + " WHERE " + " AND ".join(where) + " ORDER BY r.created_at DESC, r.id DESC",
                        args).fetchall()
    return requirements_json(rows)


def requirement_lists(conn, f):
    dealers = [r[0] for r in conn.execute(
        "SELECT DISTINCT d.name FROM requirements r JOIN dealers d ON d.id = r.dealerid")]
    return [{"brands": named("brandName", [b["name"] for b in CATALOGUE["brands"]]),
             "dealer": named("dName", dealers),
             "fueltype": named("fuelType", CATALOGUE["fuelTypes"]),
             "color": named("colorName", CATALOGUE["colours"]),
             "location": named("locationName", all_locations())}]


def upload_requirement(conn, f):
    """New DealerUploadRequirement screen: "1", or "Error" for an unknown dealerId."""
    dealer = dealer_by_id(conn, f.get("dealerId"))
    if not dealer:
        return "Error"
    conn.execute("INSERT INTO requirements (dealerid, brand, model, fuel, year, color, location, price, kms,"
                 " description, created_at) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                 (dealer["id"], brand_name(f.get("brand")), f.get("model", ""), f.get("fuel", ""), f.get("year", ""),
                  f.get("color", ""), f.get("location", ""), f.get("price", ""), f.get("kms", ""),
                  f.get("description", ""), now()))
    return "1"


ROUTES = {
    ("portal.example", "/App/registrationCustomer.php"): register_customer,
    ("carlisting.example", "/ListingApp/v2/getUsedCarStockDetailsNew.php"): used_stock,
    ("carlisting.example", "/ListingApp/v2/getBrandAndOtherDetailsInUsedCarsSearch.php"): search_lists(0),
    ("carlisting.example", "/ListingApp/v2/searchGetUsedCarModelDetails.php"): brand_models,
    ("carlisting.example", "/ListingApp/v2/searchGetLocationDetailsForState.php"): state_locations,
    ("carlisting.example", "/ListingApp/v2/customSearch.php"): used_search,
    ("carsmarket.example", "/MarketApp/v2/getUsedCarStockDetailsPremiumNew.php"): premium_stock,
    ("carsmarket.example", "/MarketApp/v2/getBrandAndOtherDetailsInUsedCarsSearch.php"): search_lists(1),
    ("carsmarket.example", "/MarketApp/v2/searchGetUsedCarModelDetails.php"): brand_models,
    ("carsmarket.example", "/MarketApp/v2/searchGetLocationDetailsForState.php"): state_locations,
    ("carsmarket.example", "/MarketApp/v2/customSearchPremiumCars.php"): premium_search,
    ("carsales.example", "/CarApp/v2/getBrandDetails.php"): brand_details,
    ("carsales.example", "/CarApp/v2/getLocationsForState.php"): state_locations,
    ("carsales.example", "/CarApp/v2/uploadNewStockDetailsCustomer.php"): upload_stock,
    ("carsales.example", "/images/uploadStockImage.php"): store_image,
    ("app-backend.example", "/app/getModelsForBrand.php"): brand_models,
    ("app-backend.example", "/app/submitCarInsuranceEnquiry.php"): enquiry("insurance"),
    ("api.example", "/App/v2/submitLoanEnquiry.php"): enquiry("loan"),
    ("listora.example", "/ListoraApp/v2/registrationListoraDealer.php"): register_dealer,
    ("listora.example", "/ListoraApp/resendOtpToDealer.php"): resend_dealer_pwd,
    ("stock-service.example", "/App/getDealerStockDetails.php"): dealer_stock,
    ("stockportal.example", "/MobileApp/getBrandDetails.php"): brand_details,
    ("stockportal.example", "/MobileApp/dealerUpdateStockDetails.php"): dealer_update_stock,
    ("stockportal.example", "/images/uploadEditedStockImage.php"): store_image,
    ("dealer-portal.example", "/MobileApp/getAllDealersRequirementDetails.php"): search_requirements,
    ("dealer-portal.example", "/MobileApp/getBrandAndOtherDetailsInDealerRequirmentSearch.php"): requirement_lists,
    ("dealer-portal.example", "/MobileApp/UsedCarSearch/getUsedCarModelDetails.php"): brand_models,
    ("dealer-portal.example", "/MobileApp/customSearchDealerRequirements.php"): search_requirements,
    ("dealer-portal.example", "/MobileApp/uploadDealerRequirement.php"): upload_requirement,
}


# ---------------------------------------------------------------- http

class Handler(BaseHTTPRequestHandler):
    def host(self):
        return (self.headers.get("Host") or "").split(":")[0].lower()

    def reply(self, code, body, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        host, path = self.host(), urlsplit(self.path).path
        out(f"GET {host} {path}")
        name = path[len(IMAGE_PATH):]
        file = os.path.join(DIR, "images", name)
        if host != IMAGE_HOST or not path.startswith(IMAGE_PATH) or "/" in name or not os.path.isfile(file):
            return self.reply(404, b"Not found", "text/plain")
        data = open(file, "rb").read()
        self.reply(200, data, "image/png" if data.startswith(b"\x89PNG") else "image/jpeg")

    def do_POST(self):
        host, path = self.host(), urlsplit(self.path).path
        out(f"POST {'https' if isinstance(self.connection, ssl.SSLSocket) else 'http'}://{host}{path}")
        endpoint = ROUTES.get((host, path))
        if endpoint is None:
            return self.reply(404, b"Not found", "text/plain")
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")
        form = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
        conn = db()
        try:
            with conn:
                answer = endpoint(conn, form)
        except Exception as e:  # failures answer "Error", which the app checks for
            out(f"  error: {e!r}")
            answer = "Error"
        finally:
            conn.close()
        if isinstance(answer, str):
            self.reply(200, answer.encode(), "text/plain; charset=utf-8")
        else:
            self.reply(200, json.dumps(answer).encode(), "application/json; charset=utf-8")

    def log_message(self, fmt, *args):
        pass  # each request is logged by do_GET / do_POST


def ensure_cert():
    cert, key, store = (os.path.join(DIR, n) for n in ("cert.pem", "key.pem", "truststore.p12"))
    if not (os.path.exists(cert) and os.path.exists(key)):
        san = ",".join([f"DNS:{h}" for h in HOSTS] + ["DNS:localhost", "IP:127.0.0.1"])
        subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "3650",
                        "-keyout", key, "-out", cert, "-subj", "/CN=stand-in backend",
                        "-addext", f"subjectAltName={san}"], check=True, capture_output=True)
        if os.path.exists(store):
            os.remove(store)
    if not os.path.exists(store):
        subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "stand-in", "-file", cert,
                        "-keystore", store, "-storetype", "PKCS12", "-storepass", "changeit"],
                       check=True, capture_output=True)
    return cert, key


def main():
    global DIR
    parser = argparse.ArgumentParser(description="Stand-in for the app's PHP backend (all hosts).")
    parser.add_argument("--dir", default="target/stub", help="store, certificate and SMS log (default target/stub)")
    parser.add_argument("--fresh", action="store_true", help="delete the store and images first")
    args = parser.parse_args()
    DIR = os.path.abspath(args.dir)
    init_store(args.fresh)
    cert, key = ensure_cert()

    http = ThreadingHTTPServer(("127.0.0.1", 80), Handler)
    https = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    https.socket = context.wrap_socket(https.socket, server_side=True, do_handshake_on_connect=False)
    threads = [threading.Thread(target=s.serve_forever, daemon=True) for s in (http, https)]
    for t in threads:
        t.start()
    out("stand-in ready")
    try:
        for t in threads:
            t.join()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
