#!/usr/bin/env python3
"""Stand-in for the dictionary's API server, which can't be had here.

It answers every request the app sends, on 127.0.0.1 port 80 (http) and 443 (https, with a
self-signed certificate for the names in hosts made at start in stubs/server/run/), from the
data in data.json. Users, codes, sent words and opened messages are kept in memory while it runs.
Text messages are a plain stand-in: the verify code it makes is printed here and written to
stubs/server/run/text-<mobile>.txt, and never sent back in an answer; the app sends the typed code.
Billing is a plain stand-in too: it never grants VIP and the pay page never completes a payment.
Run: python3 stubs/server/server.py
"""
import json
import os
import random
import secrets
import ssl
import subprocess
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
RUN = os.path.join(HERE, 'run')
DATA = json.load(open(os.path.join(HERE, 'data.json'), encoding='utf-8'))
PLACEHOLDER = open(os.path.join(HERE, 'placeholder.png'), 'rb').read()
PAGE = 10
HOSTS = [line.split()[1] for line in open(os.path.join(HERE, 'hosts')) if line.strip()]
users = DATA['users']
codes = {}          # mobile -> last code made for it
opened_pms = set()  # pm ids shown through get_pms_show
words = []          # words sent through set_word
lock = threading.Lock()


def new_code(mobile):
    code = '%06d' % random.randint(0, 999999)
    codes[mobile] = code
    print('text message to %s: code %s' % (mobile, code), flush=True)
    with open(os.path.join(RUN, 'text-%s.txt' % os.path.basename(mobile)), 'w') as text:
        text.write(code)


def find_user(**keys):
    return next((u for u in users if all(u.get(k) == v for k, v in keys.items())), None)


def page(items, offset):
    start = int(offset or 0)
    return items[start:start + PAGE]


def user_meta(f):
    u = find_user(username=f.get('username'), api=f.get('api'))
    if not u:
        return {'status': 'USER_NOT_FOUND'}
    unread = sum(1 for p in DATA['pms'] if p['type'] == 1 and p['to'] in ('', u['username']) and p['pm_id'] not in opened_pms)
    meta = {k: u[k] for k in ('firstname', 'lastname', 'username', 'api', 'mobile', 'email', 'age', 'field', 'vip_date', 'user_role')}
    # Billing stand-in: nobody is ever VIP here.
    meta.update(status='USER_FOUND', vip_unix='0', date_now=str(int(time.time())), access=0, unread_message=unread)
    return meta


def verify_user(f):
    if find_user(email=f.get('email')) or find_user(mobile=f.get('mobile')):
        return {'status': 'USER_DATA_REPETITIVE', 'message': 'این ایمیل یا شماره موبایل قبلا ثبت شده است'}
    new_code(f.get('mobile', ''))
    return {'status': 'USER_CAN_REGISTER'}


def register_user(f):
    fields = ('firstname', 'lastname', 'age', 'field', 'email', 'mobile')
    mobile = f.get('mobile', '')
    if any(not f.get(k) for k in fields) or len(mobile) != 11 or not mobile.isdigit():
        return {'status': 'DATA_NOT_VALID'}
    if find_user(email=f['email']) or find_user(mobile=mobile):
        return {'status': 'USER_DATA_REPETITIVE'}
    if mobile not in codes or codes[mobile] != f.get('verify_code'):
        return {'status': 'VERIFY_CODE_INVALID'}
    user = {k: f[k] for k in fields}
    user.update(field=int(f['field']), username='user' + secrets.token_hex(4), api=secrets.token_hex(16),
                user_role='کاربر ساده', vip_date='بدون تاریخ')
    users.append(user)
    return {'status': 'USER_REGISTER', 'username': user['username'], 'api': user['api']}


def generate_code(f):
    mobile = f.get('mobile', '')
    if len(mobile) != 11 or not mobile.isdigit():
        return {'status': 'DATA_NOT_VALID'}
    if not find_user(mobile=mobile):
        return {'status': 'USER_NOT_FIND'}
    new_code(mobile)
    return {'status': 'CODE_GENERATE'}


def login_user(f):
    mobile = f.get('mobile')
    if mobile not in codes or codes[mobile] != f.get('verify_code'):
        return {'status': 'VERIFY_CODE_INVALID'}
    u = find_user(mobile=mobile)
    if not u:
        return {'status': 'USER_NOT_FOUND'}
    return {'status': 'USER_FOUND', 'username': u['username'], 'api': u['api']}


def get_pms(f):
    mine = [p for p in DATA['pms'] if str(p['type']) == f.get('type') and p['to'] in ('', f.get('user_name'))]
    return [{k: p[k] for k in ('pm_id', 'pm_text', 'pm_date')} for p in page(mine, f.get('offset'))]


def get_pms_show(f):
    pm = next((p for p in DATA['pms'] if str(p['pm_id']) == f.get('pm_id')), None)
    if not pm:
        return {'status': 'PM_NOT_FOUND'}
    opened_pms.add(pm['pm_id'])
    return {'status': 'PM_FIND', 'pm_text': pm['pm_text']}


def get_posts(f):
    of_type = [p for p in DATA['posts'] if str(p.get('type')) == f.get('type')]
    return [{k: p[k] for k in ('post_id', 'post_title', 'post_content', 'post_image')} for p in page(of_type, f.get('offset'))]


def get_post_show(f):
    post = next((p for p in DATA['posts'] if str(p['post_id']) == f.get('post_id')), None)
    if not post:
        return {'status': 'POST_NOT_FOUND'}
    return dict({k: post[k] for k in ('post_title', 'post_image', 'post_content', 'post_url', 'post_url_text')}, status='POST_FOUND')


def get_table_cat(f):
    cats = [c for c in DATA['categories'] if str(c['cat_parent']) == f.get('parent')]
    return cats or {'status': 'CAT_NOT_VALID'}


def get_tables(f):
    return [{'post_id': t['post_id'], 'post_title': t['post_title']} for t in DATA['tables'] if str(t['cat_id']) == f.get('cat_id')]


def set_word(f):
    words.append({k: f.get(k) for k in ('username', 'word', 'content')})
    print('word sent by %s: %s' % (f.get('username'), f.get('word')), flush=True)
    return {'status': 'WORD_SAVED'}


def get_payment(f):
    if not find_user(username=f.get('username'), api=f.get('api')):
        return []
    return [{'payment_text': p['payment_text']} for p in DATA['payments'] if p['username'] == f['username']]


ROUTES = {
    'user_meta': user_meta, 'get_ads': lambda f: DATA['ads'], 'verify_user': verify_user, 'register_user': register_user,
    'generate_code': generate_code, 'login_user': login_user, 'get_plans': lambda f: DATA['plans'], 'get_pms': get_pms,
    'get_pms_show': get_pms_show, 'get_posts': get_posts, 'get_post_show': get_post_show, 'get_table_cat': get_table_cat,
    'get_tables': get_tables, 'set_word': set_word, 'get_payment': get_payment,
}

PAY_PAGE = '''<!DOCTYPE html><html><head><meta charset="UTF-8"><title>پرداخت</title></head><body dir="rtl">
<p>درگاه پرداخت در دسترس نیست (جایگزین آزمایشی): پرداخت انجام نشد و عضویت ویژه فعال نشد.</p></body></html>'''


class Handler(BaseHTTPRequestHandler):
    def send(self, code, body, kind):
        self.send_response(code)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def handle_any(self, form):
        url = urlparse(self.path)
        name = url.path.rstrip('/').split('/')[-1]
        form.update({k: v[0] for k, v in parse_qs(url.query).items()})
        if url.path.startswith('/uploads/'):
            return self.send(200, PLACEHOLDER, 'image/png')
        if name == 'pay':
            return self.send(200, PAY_PAGE.encode(), 'text/html; charset=utf-8')
        if name not in ROUTES:
            return self.send(404, b'{"status":"NOT_FOUND"}', 'application/json')
        with lock:
            answer = ROUTES[name](form)
        self.send(200, json.dumps(answer, ensure_ascii=False).encode(), 'application/json; charset=utf-8')

    def do_GET(self):
        self.handle_any({})

    def do_POST(self):
        length = int(self.headers.get('Content-Length') or 0)
        body = self.rfile.read(length).decode('utf-8')
        self.handle_any({k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()})


def certificate():
    """A self-signed certificate for the API's host names, and a PKCS12 store the JVM trusts it from."""
    os.makedirs(RUN, exist_ok=True)
    key, cert, store = (os.path.join(RUN, n) for n in ('key.pem', 'cert.pem', 'server.p12'))
    subprocess.run(['openssl', 'req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-days', '30', '-keyout', key, '-out', cert,
                    '-subj', '/CN=dictionary-api.example', '-addext', 'subjectAltName=' + ','.join('DNS:' + h for h in HOSTS)],
                   check=True, capture_output=True)
    subprocess.run(['openssl', 'pkcs12', '-export', '-in', cert, '-inkey', key, '-out', store, '-passout', 'pass:changeit'],
                   check=True, capture_output=True)
    return cert, key


def main():
    cert, key = certificate()
    http = ThreadingHTTPServer(('127.0.0.1', 80), Handler)
    https = ThreadingHTTPServer(('127.0.0.1', 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    https.socket = context.wrap_socket(https.socket, server_side=True)
    threading.Thread(target=https.serve_forever, daemon=True).start()
    print('stand-in API server on http://127.0.0.1:80 and https://127.0.0.1:443', flush=True)
    http.serve_forever()


if __name__ == '__main__':
    main()
