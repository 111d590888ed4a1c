#!/usr/bin/env python3
"""Stand-in for the app's own API server (the voting service's backend), for runs on this machine.

A small HTTPS server that does the server's work in memory: accounts, login tokens, the codes
that the real server mails or texts (printed on this console instead), seasons, candidates,
votes and vote shares, points, purchases, the free-charge buttons, the request log and the web
pages of the Webview_* URLs. It starts from seed.json; the settings come from config.json, read
again on every request. Request and reply shapes follow the app's callers: JSON replies are the
body that HtmlReader wraps as Data; form bodies are k=v&k=v with URL-encoded values.

    python3 stubs/server/server.py --port 18443 --cert-dir DIR   (DIR from mkcert.sh)
"""
import argparse
import datetime
import html
import json
import os
import re
import secrets
import ssl
import string
import sys
import threading
import time
import traceback
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
SECRET_KEYS = re.compile(r'("(?:Password|NewPassword|access_token|Token)"\s*:\s*")[^"]*"')


class ApiError(Exception):
    """A refused request: HTTP status, and the body {"code": -status, "message": ...}."""

    def __init__(self, status, message):
        super().__init__(message)
        self.status, self.message = status, message


def say(text):
    """The console stands for the mail and SMS senders."""
    print(text, flush=True)


def parse_form(text):
    """k=v&k=v as the app writes it, with URL-encoded values."""
    return dict(urllib.parse.parse_qsl(text or "", keep_blank_values=True))


class State:
    def __init__(self, seed, config_path):
        self.seed, self.config_path = seed, config_path
        self.lock = threading.RLock()
        self.awards = [a["AwardType"] for a in seed["awards"]]
        self.candidates = {c["CandidateID"]: c for c in seed["candidates"]}
        self.users = {}          # UserCode -> account
        self.tokens = {}         # token -> (UserCode, expiry time)
        self.mail_codes = {}     # mail -> code sent
        self.mail_confirmed = {} # mail -> code confirmed
        self.sms_codes = {}      # (UserCode, phone) -> code sent
        self.votes, self.charges, self.log = [], [], []
        self.orders = set()

    def config(self):
        with open(self.config_path, encoding="utf-8") as f:
            return {k: v for k, v in json.load(f).items() if not k.startswith("_")}

    # ---- accounts and tokens ----
    def user_by(self, **match):
        for u in self.users.values():
            if all(u[k] == v for k, v in match.items()):
                return u
        return None

    def new_user(self, mail, external_type, form, password="", external_id=""):
        code = ""
        while not code or code in self.users:
            code = "".join(secrets.choice(string.ascii_uppercase + string.digits) for _ in range(5))
        self.users[code] = {
            "UserCode": code, "Mail": mail, "Password": password, "ExternalType": external_type,
            "ExternalID": external_id, "CountryType": form.get("CountryType", ""),
            "DeviceType": form.get("DeviceType", ""), "RegID": form.get("RegID", ""), "Role": "user",
            "Point": self.seed["new_user_points"], "IsPhoneAuth": "N", "PhoneNumber": "",
            "PhoneNumberCountry": ""}
        return self.users[code]

    def login(self, user, form):
        for key in ("CountryType", "DeviceType", "RegID"):
            if form.get(key):
                user[key] = form[key]
        token = secrets.token_hex(20)
        self.tokens[token] = (user["UserCode"], time.time() + self.seed["token_lifetime_seconds"])
        return {"access_token": token}

    def user_of(self, authorization):
        """The account of a stored token (sent bare; "Bearer " is dropped); 401 or 410 otherwise."""
        token = (authorization or "").strip()
        if token.startswith("Bearer "):
            token = token[7:]
        entry = self.tokens.get(token)
        if entry is None or entry[0] not in self.users:
            raise ApiError(401, "Please log in first.")
        if entry[1] < time.time():
            del self.tokens[token]
            raise ApiError(410, "Your login has expired. Please log in again.")
        return self.users[entry[0]]

    # ---- votes ----
    def free_votes_left(self, user, award):
        today = datetime.date.today().isoformat()
        used = sum(1 for v in self.votes if v["UserCode"] == user["UserCode"] and v["AwardType"] == award
                   and v["Date"] == today and not v["Paid"])
        return max(0, self.seed["max_vote_count"] - used)

    def counts(self, user):
        data = {"Point": str(user["Point"])}
        for award in self.awards:
            data["RemainVoteCount" + award.upper()] = str(self.free_votes_left(user, award))
        return data

    def ranking(self, scope, award, season):
        today = datetime.date.today().isoformat()
        rows = [c for c in self.seed["candidates"] if c["AwardType"] == award and c["SeasonType"] == season]
        count = {c["CandidateID"]: (0 if scope == "today" else c.get("Votes", 0)) for c in rows}
        for v in self.votes:
            if v["CandidateID"] in count and (scope != "today" or v["Date"] == today):
                count[v["CandidateID"]] += 1
        total = sum(count.values())
        rows.sort(key=lambda c: (-count[c["CandidateID"]], c["CandidateID"]))
        return [(c, count[c["CandidateID"]], 100.0 * count[c["CandidateID"]] / total if total else 0.0) for c in rows]


def info(candidate):
    return json.dumps({"Name": candidate["Name"], "Title": candidate["Title"]})


def need(form, *keys):
    missing = [k for k in keys if not form.get(k)]
    if missing:
        raise ApiError(400, "Missing " + ", ".join(missing) + ".")
    return [form[k] for k in keys]


# ---- JSON endpoints: (state, form, authorization, path args) -> reply body ----

def api_config(st, form, auth, args):
    return st.config()


def api_current_season(st, form, auth, args):
    cfg = st.config()
    return {k: cfg[k] for k in ("Button_URL", "IsShow_Button", "Button_Title", "IsChargeShow_Button")} | {
        "CurrentSeason": cfg["Current_Season"]}


def api_winner(st, form, auth, args):
    return {"winner": [{"CandidateID": w["CandidateID"], "AwardType": w["AwardType"],
                        "CandidateInfo": info(st.candidates[w["CandidateID"]]),
                        "UI_String": json.dumps({"String_1": w["String_1"], "String_2": w["String_2"]})}
                       for w in st.seed["winners"]]}


def api_candidate(st, form, auth, args):
    if len(args) != 3 or args[0] not in ("today", "total") or args[1] not in st.awards:
        raise ApiError(404, "No such vote list.")
    rows = st.ranking(args[0], args[1], args[2])
    data = [{"CandidateID": c["CandidateID"], "AwardType": c["AwardType"], "VoteCount": n, "VotePercent": "%.2f" % p,
             "CandidateInfo": info(c)} for c, n, p in rows]
    return {"data": json.dumps(data), "today": datetime.datetime.now().strftime("%Y-%m-%d %H:%M")}


def api_vote(st, form, auth, args):
    user = st.user_of(auth)
    cid, season, award = need(form, "CandidateID", "SeasonType", "AwardType")
    if user["IsPhoneAuth"] != "Y":
        raise ApiError(403, "Please verify your phone number before voting.")
    candidate = st.candidates.get(int(cid)) if cid.isdigit() else None
    if candidate is None or candidate["AwardType"] != award or candidate["SeasonType"] != season:
        raise ApiError(404, "No such candidate.")
    if season != st.config()["Current_Season"]:
        raise ApiError(400, "Voting for this season is closed.")
    paid = st.free_votes_left(user, award) == 0
    if paid and user["Point"] < st.seed["vote_point_cost"]:
        raise ApiError(400, "You have no votes left today and not enough points.")
    if paid:
        user["Point"] -= st.seed["vote_point_cost"]
    st.votes.append({"UserCode": user["UserCode"], "CandidateID": candidate["CandidateID"], "AwardType": award,
                     "SeasonType": season, "Date": datetime.date.today().isoformat(), "Paid": paid,
                     "Time": datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S")})
    return {"message": "Your vote for %s has been counted." % candidate["Name"], "data": json.dumps(st.counts(user))}


def api_me(st, form, auth, args):
    user = st.user_of(auth)
    return {k: user[k] for k in ("CountryType", "PhoneNumberCountry", "ExternalType", "Role", "UserCode",
                                 "IsPhoneAuth", "PhoneNumber", "Mail")} | {
        "MaxiumVoteCount": str(st.seed["max_vote_count"])} | st.counts(user)


def api_ischarge(st, form, auth, args):
    cfg = st.config()
    return {"Charge": cfg["IsCharge"] | cfg["IsChargeMessage"]}


def api_purchase_inapp(st, form, auth, args):
    user = st.user_of(auth)
    order, sku, _ = need(form, "OrderID", "SKU", "Token")
    if order in st.orders:
        raise ApiError(400, "orderid_exists")
    if sku not in st.seed["products"]:
        raise ApiError(400, "Unknown product.")
    st.orders.add(order)
    points = st.seed["products"][sku]
    user["Point"] += points
    st.charges.append({"UserCode": user["UserCode"], "OrderID": order, "SKU": sku, "Point": points, "Method": "google",
                       "Time": datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S")})
    return {"code": 200, "message": "%d points have been charged." % points}


def api_show_free_button(st, form, auth, args):
    return {"Button": st.seed["free_buttons"]}


def api_white_address(st, form, auth, args):
    return [{"Mail": domain} for domain in st.seed["white_address"]]


def api_join_email_send(st, form, auth, args):
    mail, = need(form, "Mail")
    mail = mail.lower()
    if mail.rpartition("@")[2] not in st.seed["white_address"]:
        raise ApiError(400, "This e-mail domain is not accepted.")
    st.mail_codes[mail] = "%04d" % secrets.randbelow(10000)
    say("[MAIL to %s] Your sign-up code: %s" % (mail, st.mail_codes[mail]))
    return {"message": "A code has been sent to %s." % mail}


def api_join_email_confirm(st, form, auth, args):
    mail, code = need(form, "Mail", "AuthNumber")
    mail = mail.lower()
    if st.mail_codes.get(mail) != code:
        raise ApiError(400, "The code is wrong.")
    st.mail_confirmed[mail] = st.mail_codes.pop(mail)
    return {"message": "Your e-mail address is confirmed."}


def api_join_email(st, form, auth, args):
    mail, password, code = need(form, "Mail", "Password", "AuthNumber")
    mail = mail.lower()
    if st.user_by(Mail=mail):
        raise ApiError(409, "This e-mail address is already registered.")
    if st.mail_confirmed.get(mail) != code:
        raise ApiError(400, "Please confirm your e-mail address first.")
    del st.mail_confirmed[mail]
    return st.login(st.new_user(mail, "normal", form, password=password), form)


def external_login(kind):
    def handler(st, form, auth, args):
        external_id, mail = need(form, "ExternalID", "Mail")
        mail = mail.lower()
        user = st.user_by(ExternalType=kind, ExternalID=external_id)
        if user is None:
            if st.user_by(Mail=mail):
                raise ApiError(409, "This e-mail address is registered with another login.")
            user = st.new_user(mail, kind, form, external_id=external_id)
        return st.login(user, form)
    return handler


def api_login_email(st, form, auth, args):
    mail, password = need(form, "Email", "Password")
    user = st.user_by(Mail=mail.lower(), ExternalType="normal")
    if user is None or password not in (user["Password"], user.get("TempPassword")):
        raise ApiError(400, "The e-mail address or the password is wrong.")
    user["Password"] = password          # whichever of the two it was, it is the password now
    user.pop("TempPassword", None)
    return st.login(user, form)


def api_sendemail(st, form, auth, args):
    mail, = need(form, "Mail")
    user = st.user_by(Mail=mail.lower())
    if user is None:
        raise ApiError(404, "No account uses this e-mail address.")
    if user["ExternalType"] != "normal":
        raise ApiError(400, "This account signs in with %s and has no password." % user["ExternalType"])
    user["TempPassword"] = "".join(secrets.choice(string.digits) for _ in range(6))
    say("[MAIL to %s] Your temporary password: %s (the old one works until you log in with it)" % (
        user["Mail"], user["TempPassword"]))
    return {"message": "A temporary password has been sent to %s." % user["Mail"]}


def api_sms_send(st, form, auth, args):
    user = st.user_of(auth)
    phone, = need(form, "PhoneNumber")
    if not phone.lstrip("+").isdigit():
        raise ApiError(400, "The phone number is wrong.")
    other = st.user_by(PhoneNumber=phone, IsPhoneAuth="Y")
    if other is not None and other is not user:
        raise ApiError(409, "This phone number is verified on another account.")
    code = st.sms_codes[(user["UserCode"], phone)] = "%04d" % secrets.randbelow(10000)
    say("[SMS to %s] 인증번호 (%s)" % (phone, code))
    return {"message": "A code has been sent to %s." % phone}


def api_sms_confirm(st, form, auth, args):
    user = st.user_of(auth)
    phone, code = need(form, "PhoneNumber", "AuthNumber")
    if st.sms_codes.get((user["UserCode"], phone)) != code:
        raise ApiError(400, "The code is wrong.")
    del st.sms_codes[(user["UserCode"], phone)]
    user.update(IsPhoneAuth="Y", PhoneNumber=phone)
    return {"message": "Your phone number is verified."}


def api_withdraw(st, form, auth, args):
    user = st.user_of(auth)
    del st.users[user["UserCode"]]
    for token in [t for t, (code, _) in st.tokens.items() if code == user["UserCode"]]:
        del st.tokens[token]
    return {"code": 200, "message": "Your account has been deleted."}


def api_change_password(st, form, auth, args):
    user = st.user_of(auth)
    password, new_password = need(form, "Password", "NewPassword")
    if user["ExternalType"] != "normal" or user["Password"] != password:
        raise ApiError(400, "The current password is wrong.")
    user["Password"] = new_password
    return {"message": "Your password has been changed."}


def api_log(st, form, auth, args):
    message, status, output = form.get("message", form["_raw"]), form.get("status", ""), form.get("str1")
    message, output = SECRET_KEYS.sub(r'\1***"', message), SECRET_KEYS.sub(r'\1***"', output or "")
    try:
        message = json.loads(message)
    except ValueError:
        pass
    st.log.append({"message": message, "status": status, "str1": output,
                   "Time": datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S")})
    return {"message": "ok"}


def api_log_records(st, form, auth, args):
    """Not called by the app: the kept request log, for the tests."""
    return st.log


API = {
    ("GET", "config"): api_config, ("GET", "current_season"): api_current_season, ("GET", "winner"): api_winner,
    ("GET", "candidate"): api_candidate, ("POST", "vote"): api_vote, ("GET", "me"): api_me,
    ("GET", "ischarge"): api_ischarge, ("POST", "purchase_inapp"): api_purchase_inapp,
    ("GET", "show_free_button"): api_show_free_button, ("GET", "white_address"): api_white_address,
    ("POST", "join_email_send"): api_join_email_send, ("POST", "join_email_confirm"): api_join_email_confirm,
    ("POST", "join_email"): api_join_email, ("POST", "login_google"): external_login("google"),
    ("POST", "login_naver"): external_login("naver"), ("POST", "login_email"): api_login_email,
    ("POST", "sendemail"): api_sendemail, ("POST", "sms_send"): api_sms_send, ("POST", "sms_confirm"): api_sms_confirm,
    ("DELETE", "withdraw"): api_withdraw, ("PUT", "change_password"): api_change_password,
    ("POST", "log"): api_log, ("GET", "log"): api_log_records,
}


# ---- web pages ----

def page(title, body, status=200):
    return status, ("<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width, "
                    "initial-scale=1'><title>%s</title></head><body><h1>%s</h1>%s</body></html>"
                    % (html.escape(title), html.escape(title), body))


def paras(lines):
    return "".join("<p>%s</p>" % html.escape(line) for line in lines)


def table(head, rows):
    cells = lambda tag, row: "<tr>%s</tr>" % "".join("<%s>%s</%s>" % (tag, html.escape(str(c)), tag) for c in row)
    return "<table>%s%s</table>" % (cells("th", head), "".join(cells("td", r) for r in rows))


def tvcast(base, item):
    """The link that the news pages hand to PlayerActivity: tvcast://play?url=<encoded video url>."""
    return "tvcast://play?url=" + urllib.parse.quote(base + item["video"], safe="")


def web(st, name, query, headers, base):
    titles = {"Guide": "Guide", "charge": "Charge guide", "Customer_Center": "Customer center", "Home": "Home",
              "CardPointCharge": "Card point charge", "FandomCharge": "Fandom charge",
              "MissionCharge": "Mission charge", "OkCashbackCharge": "Cashback charge"}
    pages = st.seed["pages"]
    if name in titles:
        return page(titles[name], paras(pages[name]))
    if name in ("Notice", "News", "Tvcast", "Event"):
        items = pages[name]
        chosen = [i for i in items if str(i["id"]) == query.get("id")]
        if not chosen:
            return page(name, "<ul>%s</ul>" % "".join("<li><a href='%s'>%s</a> %s</li>" % (
                html.escape(tvcast(base, i) if "video" in i else "%s/web/%s?id=%s" % (base, name, i["id"])),
                html.escape(i["title"]), html.escape(i["date"])) for i in items))
        item = chosen[0]
        target = html.escape(json.dumps({"URL": "%s/web/%s?id=%s" % (base, name, item["id"]), "Title": item["title"]}))
        body = "<p>%s</p>%s<p><a href=\"javascript:Android.callAndroid('newdepth', JSON.stringify(%s))\">Open in a new " \
               "window</a> <a href=\"javascript:Android.callAndroid('browser', JSON.stringify(%s))\">Open in the browser" \
               "</a></p>" % (html.escape(item["date"]), paras([item["body"]]), target, target)
        if "video" in item:
            body += "<p><a href='%s'>Play</a></p>" % html.escape(tvcast(base, item))
        return page(item["title"], body)
    if name == "Winner":
        season = query.get("season")
        if season:
            body = ""
            for award in st.seed["awards"]:
                rows = st.ranking("total", award["AwardType"], season)
                body += "<h2>%s</h2>" % html.escape(award["Title"]) + table(
                    ["Rank", "Name", "Title", "Share"], [(i + 1, c["Name"], c["Title"], "%.2f%%" % p)
                                                         for i, (c, n, p) in enumerate(rows)])
            season_titles = [s["Title"] for s in st.seed["seasons"] if s["SeasonType"] == season]
            return page("Vote results: %s" % (season_titles[0] if season_titles else season), body)
        return page("Winners", table(["Award", "Name", "Title"], [
            (w["String_1"] + " - " + w["String_2"], st.candidates[w["CandidateID"]]["Name"],
             st.candidates[w["CandidateID"]]["Title"]) for w in st.seed["winners"]]))
    if name == "History":
        try:
            user = st.user_of(headers.get("Authorization"))
        except ApiError as e:
            return page("History", paras([e.message]), e.status)
        if query.get("tab") == "1":
            rows = [(c["Time"], c["SKU"], c["Point"], c["Method"], c["OrderID"]) for c in st.charges
                    if c["UserCode"] == user["UserCode"]]
            return page("Charge history", table(["Date", "Product", "Points", "Method", "Order"], rows[::-1]))
        rows = [(v["Time"], v["SeasonType"], v["AwardType"], st.candidates[v["CandidateID"]]["Name"],
                 "points" if v["Paid"] else "free vote") for v in st.votes if v["UserCode"] == user["UserCode"]]
        return page("Vote history", table(["Date", "Season", "Award", "Candidate", "Paid with"], rows[::-1]))
    if name in ("Inicis", "Valtalio_Inapp"):
        sku = query.get("SKU", "")
        user = st.users.get(query.get("UserCode", query.get("userId", "")))
        lines = ["Product: %s (%s points)" % (sku, st.seed["products"].get(sku, "?")) if sku else "Product: -",
                 "Method: %s" % (query.get("Type") or ("wechat" if name == "Valtalio_Inapp" else "-")),
                 "Account: %s" % (user["UserCode"] if user else "unknown"),
                 "Payment status: unpaid. No payment was made and no points were charged."]
        return page("Payment", paras(lines))
    return page("Not found", paras(["No such page."]), 404)


def valtalio(name, query):
    """The ad service: no ad. Its JSON calls (with an aid) answer a ResultCode that grants nothing."""
    if name in ("mission", "landing") and "aid" in query:
        return 200, {"ResultCode": 0, "ResultPoint": 0, "message": "No ad is available."}
    return page("No ad", paras(["No ad is available right now."]))


class Handler(BaseHTTPRequestHandler):
    server_version = "StandInApi/1.0"
    timeout = 30

    def setup(self):
        super().setup()
        self.request.do_handshake()

    def do_GET(self):
        self.dispatch("GET")

    def do_POST(self):
        self.dispatch("POST")

    def do_PUT(self):
        self.dispatch("PUT")

    def do_DELETE(self):
        self.dispatch("DELETE")

    def dispatch(self, method):
        st = self.server.state
        raw_path = self.path.encode("latin-1").decode("utf-8", "replace")
        path, _, query_text = raw_path.partition("?")
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length).decode("utf-8", "replace") if length else ""
        parts = [p for p in path.split("/") if p]
        base = "https://" + (self.headers.get("Host") or "localhost")
        try:
            with st.lock:
                if len(parts) >= 2 and parts[0] == "api":
                    handler = API.get((method, parts[1]))
                    if handler is None:
                        raise ApiError(404, "No such function.")
                    form = parse_form(body if method in ("POST", "PUT") else query_text)
                    form["_raw"] = body
                    self.reply(200, handler(st, form, self.headers.get("Authorization"), parts[2:]))
                elif len(parts) == 2 and parts[0] == "web":
                    self.reply(*web(st, parts[1], parse_form(query_text), self.headers, base))
                elif len(parts) == 2 and parts[0] == "valtalio":
                    self.reply(*valtalio(parts[1].split("&")[0], parse_form(query_text or parts[1].partition("&")[2])))
                else:
                    self.reply(*page("Not found", paras(["No such page."]), 404))
        except ApiError as e:
            self.reply(e.status, {"code": -e.status, "message": e.message})
        except Exception:
            traceback.print_exc()
            self.reply(500, {"code": -500, "message": "A server error occurred."})

    def reply(self, status, body):
        is_json = not isinstance(body, str)
        data = (json.dumps(body, ensure_ascii=False) if is_json else body).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ("application/json" if is_json else "text/html") + "; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the app's API server.")
    parser.add_argument("--port", type=int, default=18443)
    parser.add_argument("--host", default="127.0.0.1")
    parser.add_argument("--cert-dir", required=True, help="directory with key.pem and cert.pem (mkcert.sh)")
    parser.add_argument("--seed", default=os.path.join(HERE, "seed.json"))
    parser.add_argument("--config", default=os.path.join(HERE, "config.json"), help="settings file, read on every request")
    args = parser.parse_args()
    sys.stdout.reconfigure(encoding="utf-8", errors="replace")
    with open(args.seed, encoding="utf-8") as f:
        seed = json.load(f)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(args.cert_dir, "cert.pem"), os.path.join(args.cert_dir, "key.pem"))
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    server.daemon_threads = True
    server.socket = context.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
    server.state = State(seed, args.config)
    say("stand-in API server on https://localhost:%d" % args.port)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
