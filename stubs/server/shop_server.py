# Stand-in for the shop's HTTP server (can't be had here): answers the app's paths from shop_data.json.
import argparse, html, json, os, random, re, secrets, struct, threading, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, unquote, urlsplit

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'shop_data.json'), encoding='utf-8'))
USERS = {u['mobile']: u for u in DATA['users']}
CODES = {}      # (mobile, scene) -> code
SESSIONS = {}   # PHPSESSID -> mobile
LOCK = threading.Lock()


def ok(result=None, msg=''):
    return {'status': 1, 'msg': msg, 'result': result or {}}


def fail(msg):
    return {'status': 0, 'msg': msg}


def png(name):
    c = zlib.crc32(name.encode())
    rgb, w, h = bytes([c & 255, c >> 8 & 255, c >> 16 & 255]), 48, 48
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    raw = (b'\0' + rgb * w) * h
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


class Shop:
    def __init__(self, host, user):
        self.host, self.user, self.cookie = host, user, None

    def img(self, name):
        return 'http://%s/public/img/%s.png' % (self.host, name)

    def ads(self, items):
        return [dict(a, ad_code=self.img('ad' + a['ad_id'])) for a in items]

    def login(self, mobile, scene):
        del CODES[(mobile, scene)]
        self.cookie = secrets.token_hex(16)
        SESSIONS[self.cookie] = mobile

    def nav(self, p):
        return ok({'nav': [{'id': c['id'], 'mobile_name': c['name']} for c in DATA['categories']]})

    def home(self, p):
        return ok({'banner': self.ads(DATA['banner']), 'row_ads': self.ads(DATA['row_ads']),
                   'special_list': [dict(s, prom_img=self.img('special' + s['id']))
                                    for s in DATA['special_list']]})

    def nav_category_list(self, p):
        for c in DATA['categories']:
            if c['id'] == p.get('cat_id'):
                tmenu = [dict(t, image_main=self.img('cat' + t['id'])) for t in c['tmenu']]
                return ok({'cat_list': dict(c, image_main=self.img('cat' + c['id']), tmenu=tmenu)})
        return fail('分类不存在')

    def version(self, p):
        v = DATA['version']
        return ok({'version': dict(v, download_url='http://%s/%s' % (self.host, v['download_url']))})

    def local_group(self, p):
        city = DATA['cities'].get(p.get('city_id'), {})
        return ok({'banner': self.ads(city.get('banner', [])), 'row_ads': self.ads(city.get('row_ads', [])),
                   'activity': [{k: a[k] for k in ('id', 'day_des', 'time_des', 'day_type')}
                                for a in city.get('activity', [])]})

    def local_group_goods(self, p):
        ids = [g for c in DATA['cities'].values() for a in c['activity'] if a['id'] == p.get('id') for g in a['goods']]
        size, page = int(p.get('page_size') or 30), int(p.get('p') or 0)
        goods = [{'goods_id': g, 'goods_name': DATA['goods'][g][0], 'original_img': self.img('goods' + g),
                  'prom_price': DATA['goods'][g][1], 'shop_price': DATA['goods'][g][2],
                  'goods_link': 'index.php/mobile/Goods/goodsInfo/id/%s.html' % g} for g in ids]
        return ok({'goods_list': goods[page * size:(page + 1) * size]})

    def send_validate_code(self, p):
        mobile, scene = p.get('mobile', ''), p.get('scene', '')
        code = '%06d' % random.randrange(1000000)
        CODES[(mobile, scene)] = code
        print('SMS code for %s scene %s: %s' % (mobile, scene, code), flush=True)
        return ok(msg='验证码已发送')

    def do_mobile_login(self, p):
        mobile = p.get('mobile', '')
        if mobile not in USERS:
            return fail('该手机号未注册')
        if CODES.get((mobile, '8')) != p.get('code', ''):
            return fail('验证码错误')
        self.login(mobile, '8')
        return ok(msg='登录成功')

    def reg(self, p):
        mobile, pw, code = p.get('username', ''), p.get('password', ''), p.get('referral_code', '')
        if CODES.get((mobile, '1')) != p.get('mobile_code', ''):
            return fail('验证码错误')
        if mobile in USERS:
            return fail('该手机号已注册')
        if not 6 <= len(pw) <= 20:
            return fail('密码长度为6-20位')
        if pw != p.get('password2'):
            return fail('两次输入的密码不一致')
        leader = next((u['mobile'] for u in USERS.values() if u['referral_code'] == code), None)
        if code and not leader:
            return fail('邀请码不存在')
        own = 'RA%d' % (1001 * (len(USERS) + 1))  # RA1001, RA2002, ... as in the data
        USERS[mobile] = dict(mobile=mobile, password=pw, nickname=mobile[:3] + '****' + mobile[-4:], level_name='注册会员',
                             referral_code=own, head_pic='public/upload/head.png', first_leader=leader, return_count=0,
                             orders={}, cart=[])
        self.login(mobile, '1')
        return ok(msg='注册成功')

    def user_index(self, p):
        u = self.user
        n = {s: list(u['orders'].values()).count(s) for s in ('waitPay', 'waitSend', 'waitReceive')}
        leader = USERS.get(u['first_leader'])
        user = dict({k: u[k] for k in ('head_pic', 'nickname', 'level_name', 'referral_code', 'return_count')},
                    first_leader_nickname=leader['nickname'] if leader else '', order_count=len(u['orders']), **n)
        return ok({'user': user})

    def bind_referral(self, p):
        code = p.get('referral_code', '')
        if code == self.user['referral_code']:
            return fail('不能绑定自己的邀请码')
        leader = next((u for u in USERS.values() if u['referral_code'] == code), None)
        if not leader:
            return fail('邀请码不存在')
        self.user['first_leader'] = leader['mobile']
        return ok(msg='绑定成功')

    def cart_list(self, p):
        return ok({'cart_list': [{'id': c['id'], 'goods_name': DATA['goods'][c['goods']][0],
                                  'goods_price': DATA['goods'][c['goods']][2], 'goods_num': c['goods_num'],
                                  'selected': c['selected'], 'original_img': self.img('goods' + c['goods'])}
                                 for c in self.user['cart']]})

    def cart_row(self, p, change):
        row = next((c for c in self.user['cart'] if c['id'] == p.get('id')), None)
        return change(row) or ok() if row else fail('购物车里没有这件商品')

    def select(self, p):
        return self.cart_row(p, lambda row: row.update(selected=1 - row['selected']))

    def change_num(self, p):
        num = int(p.get('goods_num') or 0)
        return self.cart_row(p, lambda row: fail('商品数量不能少于1') if num < 1 else row.update(goods_num=num))

    def delete(self, p):
        return self.cart_row(p, self.user['cart'].remove)

    def page(self, path):
        who = '<p>%s</p>' % html.escape(self.user['nickname']) if self.user else ''
        return '<html><meta charset="utf-8"><title>%s</title><h1>%s</h1>%s</html>' % (path, path, who)

    def scan_pay(self, p):
        orders, sn = self.user['orders'], p['order_sn']
        if sn not in orders:
            return fail('订单不存在')
        if orders[sn] != 'waitPay':
            return fail('订单已支付')
        orders[sn] = 'waitSend'
        return ok(msg='支付成功')


ROUTES = {path.lower(): name for path, name in [
    ('index.php', 'nav'), ('mobile/Index/home/is_ajax/1', 'home'), ('Mobile/index/version', 'version'),
    ('index.php/Mobile/index/nav_category_list', 'nav_category_list'), ('Mobile/Promotion/local_group', 'local_group'),
    ('Mobile/Promotion/local_group_goods', 'local_group_goods'), ('Home/Api/send_validate_code', 'send_validate_code'),
    ('index.php/Mobile/user/do_mobile_login', 'do_mobile_login'), ('index.php/Mobile/user/reg', 'reg'),
    ('index.php/Mobile/user/index', 'user_index'), ('index.php/Mobile/User/bind_referral', 'bind_referral'),
    ('index.php/Mobile/Cart/cart_list', 'cart_list'), ('index.php/Mobile/Cart/select', 'select'),
    ('index.php/Mobile/Cart/change_num', 'change_num'), ('index.php/Mobile/Cart/delete', 'delete')]}
NEEDS_USER = {'user_index', 'bind_referral', 'cart_list', 'select', 'change_num', 'delete', 'scan_pay'}
PAY = 'index.php/mobile/payment/scan_pay/order_sn/'


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def do_GET(self):
        self.answer('')

    def do_POST(self):
        self.answer(self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode('utf-8'))

    def send(self, code, ctype, body, cookie=None):
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        if cookie:
            self.send_header('Set-Cookie', 'PHPSESSID=%s; path=/' % cookie)
        self.end_headers()
        self.wfile.write(body)

    def answer(self, form):
        url = urlsplit(self.path)
        path = unquote(url.path).lstrip('/')
        key = path.lower()
        if key.startswith('public/'):
            return self.send(200, 'image/png', png(path))
        p = dict(parse_qsl(url.query, keep_blank_values=True))
        p.update(parse_qsl(form, keep_blank_values=True))
        name = ROUTES.get(key)
        if key.startswith(PAY):
            name, p['order_sn'] = 'scan_pay', path[len(PAY):]
        m = re.search(r'PHPSESSID=(\w+)', self.headers.get('Cookie', ''))
        with LOCK:
            shop = Shop(self.headers['Host'], USERS.get(SESSIONS.get(m and m.group(1))))
            if key.endswith('.html'):
                out = shop.page(html.escape(path))
            elif name is None:
                out = fail('没有这个接口: ' + path)
            elif name in NEEDS_USER and not shop.user:
                out = fail('请先登录')
            else:
                out = getattr(shop, name)(p)
        if isinstance(out, str):
            return self.send(200, 'text/html; charset=utf-8', out.encode())
        body = json.dumps(out, ensure_ascii=False).encode()
        self.send(200 if name else 404, 'application/json; charset=utf-8', body, shop.cookie)


if __name__ == '__main__':
    ap = argparse.ArgumentParser(description='shop server stand-in')
    ap.add_argument('--port', type=int, default=8610)
    port = ap.parse_args().port
    print('shop server stand-in on http://127.0.0.1:%d/' % port, flush=True)
    ThreadingHTTPServer(('127.0.0.1', port), Handler).serve_forever()
