#!/usr/bin/env python3
"""Stand-in for the courier backend that the app calls at shujuxinxi.ip (the real one can't be had here).

Start: python3 stubs/server.py PORT   (PORT 0 picks a free port; the port is printed as the first line).
State lives in memory, seeded from stubs/backend.json. Replies are one line of text, as the app reads them.
ID-card recognition is not rebuilt: the card that it "sees" is the one in backend.json.
"""
import email.parser
import email.policy
import json
import os
import random
import re
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "backend.json"), encoding="utf-8") as f:
    DATA = json.load(f)
LOCK = threading.Lock()
CODES = {}   # phone -> the last code sent to it
IMAGES = {}  # image id -> (flag, bytes)
COUNTER = [0]
SENDER_FIELDS = ("name", "address", "phone", "birth", "nationality", "fileId", "num", "sex")
PARCEL_FIELDS = ("kdbh", "kdyId", "senderId", "remark", "kdds", "goods")


def new_id(prefix):
    COUNTER[0] += 1
    return "%s%d" % (prefix, COUNTER[0])


def sender_where(key, value):
    return next((s for s in DATA["senders"] if s[key] == value), None)


def login(q, files, host):
    c = next((c for c in DATA["couriers"] if c["account"] == q.get("account") and c["pwd"] == q.get("pwd")), None)
    if c is None:
        return "NO"
    return json.dumps({k: c[k] for k in ("account", "deptName", "email", "id", "lxfs", "name")})


def app_version(q, files, host):
    v = DATA["version"]
    return json.dumps({"url": "http://%s/download/%s" % (host, v["name"]), "name": v["name"], "version": v["version"]})


def send_code(q, files, host):
    phone = q.get("phone")
    if not phone:
        return "PARAMERROR"
    if sender_where("phone", phone):
        return "EXIST"
    CODES[phone] = "%06d" % random.randrange(1000000)
    return CODES[phone]


def add_sender(q, files, host):
    if not all(q.get(k) for k in SENDER_FIELDS):
        return "PARAMERROR"
    if sender_where("num", q["num"]):
        return "SENDEREXIST"
    sender = {k: q[k] for k in SENDER_FIELDS}
    sender["id"] = new_id("s")
    DATA["senders"].append(sender)
    return json.dumps({"name": sender["name"], "phone": sender["phone"], "id": sender["id"]})


def add_image(q, files, host):
    if not files.get("file"):
        return "NOFILE"
    if q.get("flag") not in ("goods", "kdd"):
        return "PARAMERROR"
    image_id = new_id("img")
    IMAGES[image_id] = (q["flag"], files["file"])
    return image_id


def info_by_image(q, files, host):
    if "file" not in files:
        return "PARAMERROR"
    if not files["file"]:
        return json.dumps({"success": False, "msg": "ERROR", "obj": None})
    card = DATA["card"]
    known = sender_where("num", card["num"])
    if known:
        return json.dumps({"success": True, "msg": "EXIST",
                           "obj": {"name": known["name"], "phone": known["phone"], "id": known["id"]}})
    image_id = new_id("img")
    IMAGES[image_id] = ("card", files["file"])
    return json.dumps({"success": True, "msg": image_id, "obj": card})


def submit_parcel(q, files, host):
    try:
        sc = json.loads(q["scJson"])
    except (KeyError, ValueError):
        return "PARAMERROR"
    if not isinstance(sc, dict) or not all(k in sc for k in PARCEL_FIELDS):
        return "PARAMERROR"
    image_ids = sc["goods"].split(",") + [sc["kdds"]]
    if (not any(c["id"] == sc["kdyId"] for c in DATA["couriers"]) or not sender_where("id", sc["senderId"])
            or not all(i in IMAGES for i in image_ids)):
        return "ERROR"
    parcel = {k: sc[k] for k in PARCEL_FIELDS}
    parcel.update(sjrPhone="", state="accepted", getDate=time.strftime("%Y-%m-%d %H:%M:%S"))
    DATA["parcels"].append(parcel)
    return "SUCCESS"


def query_parcels(q, files, host):
    if "kdbh" in q:
        rows = [p for p in DATA["parcels"] if p["kdyId"] == q.get("kdyId") and p["kdbh"] == q["kdbh"]]
    else:
        rows = [p for p in DATA["parcels"] if p["kdyId"] == q.get("kdyId") and p["state"] == q.get("state")]
    return json.dumps([{"senderName": (sender_where("id", p["senderId"]) or {}).get("name", ""),
                        "sjrPhone": p["sjrPhone"], "kdbh": p["kdbh"], "getDate": p["getDate"]} for p in rows])


ROUTES = {
    "/yw/url/jd_login.do": login,
    "/yw/url/jd_getAppVesion.do": app_version,
    "/yw/url/jd_sendYzm.do": send_code,
    "/yw/url/jd_addSender.do": add_sender,
    "/yw/url/jd_addImage.do": add_image,
    "/yw/url/jd_getInfoByImage.do": info_by_image,
    "/yw/url/jd_submitScText.do": submit_parcel,
    "/yw/url/querySc.do": query_parcels,
}


class Handler(BaseHTTPRequestHandler):
    def parse_request(self):
        # some URLs arrive unencoded, as raw UTF-8 bytes: percent-encode them, parse_qs reads them as UTF-8
        self.raw_requestline = re.sub(rb"[\x80-\xff]", lambda m: b"%%%02X" % m.group()[0], self.raw_requestline)
        return super().parse_request()

    def files(self, body):
        ctype = self.headers.get("Content-Type", "")
        if not ctype.startswith("multipart/"):
            return {}
        msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
            b"Content-Type: " + ctype.encode("latin-1") + b"\r\n\r\n" + body)
        return {p.get_param("name", header="content-disposition"): p.get_payload(decode=True) or b""
                for p in msg.iter_parts()}

    def do_GET(self):
        url = urlsplit(self.path)
        if url.path == "/download/" + DATA["version"]["name"]:
            with open(os.path.join(HERE, "update.apk"), "rb") as f:
                return self.reply(f.read(), "application/vnd.android.package-archive")
        route = ROUTES.get(url.path)
        if route is None:
            return self.send_error(404)
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        query = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        with LOCK:
            text = route(query, self.files(body), self.headers.get("Host"))
        self.reply(text.encode("utf-8"), "text/plain; charset=utf-8")

    do_POST = do_GET

    def reply(self, data, ctype):
        self.send_response(200)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    print(server.server_address[1], flush=True)
    server.serve_forever()
