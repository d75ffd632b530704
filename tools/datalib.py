# 游戏数据生成的公用部分：Java DataOutputStream 格式的写入器、字节取反、纯色占位图 PNG。
# 生成的文件放在 src/main/assets/480320/（Manager.getResourceAsStream 先找这里）。
import colorsys, os, struct, zlib

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'assets')
DATA = os.path.join(ROOT, '480320')


class Out:
	"""Java DataOutputStream 的写法（大端）。"""
	def __init__(self):
		self.b = bytearray()

	def byte(self, v):
		self.b += struct.pack('>b', v if v < 128 else v - 256)
		return self

	def ubyte(self, v):
		self.b += struct.pack('>B', v)
		return self

	def bool(self, v):
		return self.ubyte(1 if v else 0)

	def short(self, v):
		self.b += struct.pack('>h', v)
		return self

	def int(self, v):
		self.b += struct.pack('>i', v if v < 2 ** 31 else v - 2 ** 32)
		return self

	def utf(self, s):
		# modified UTF-8：字符 0 写成两个字节
		e = s.encode('utf-8').replace(b'\x00', b'\xc0\x80')
		self.b += struct.pack('>H', len(e)) + e
		return self

	def shorts(self, a):
		"""byte 个数 + short 数组"""
		self.ubyte(len(a))
		for v in a:
			self.short(v)
		return self


def write(name, data, invert=False):
	"""name 是游戏里用的名字（如 "/set.prm"）；invert=True 时逐字节取反（Tool.openStream 经 Other.InputStream 读取）。"""
	path = os.path.join(DATA, name.lstrip('/'))
	os.makedirs(os.path.dirname(path), exist_ok=True)
	data = bytes(data.b if isinstance(data, Out) else data)
	if invert:
		data = bytes(x ^ 0xFF for x in data)
	with open(path, 'wb') as f:
		f.write(data)


def png_rgba(name, w, h, pixel, root=False):
	"""pixel(x, y) -> (r, g, b, a) 的 RGBA 图。"""
	rows = bytearray()
	for y in range(h):
		rows.append(0)
		for x in range(w):
			rows += bytes(pixel(x, y))

	def chunk(t, d):
		c = t + d
		return struct.pack('>I', len(d)) + c + struct.pack('>I', zlib.crc32(c) & 0xffffffff)
	data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0)) \
		+ chunk(b'IDAT', zlib.compress(bytes(rows), 9)) + chunk(b'IEND', b'')
	path = os.path.join(ROOT if root else DATA, name.lstrip('/'))
	os.makedirs(os.path.dirname(path), exist_ok=True)
	with open(path, 'wb') as f:
		f.write(data)


def inside(shape, x, y, w, h):
	"""rect 为整块（或 margin 留边），oval 为椭圆，frame 为 2 像素边框。"""
	if shape == 'oval':
		dx = (x + 0.5 - w / 2) / (w / 2)
		dy = (y + 0.5 - h / 2) / (h / 2)
		return dx * dx + dy * dy <= 1
	if shape == 'frame':
		return x < 2 or y < 2 or x >= w - 2 or y >= h - 2
	if shape == 'margin':
		return 1 <= x < w - 1 and 1 <= y < h - 1
	return True


def png(name, w, h, rgb, shape='rect', root=False):
	"""纯色占位图：rect 为整块填满，oval 为透明底上的椭圆，frame 为边框。rgb 如 0x336699。"""
	c = ((rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255, 255)
	png_rgba(name, w, h, lambda x, y: c if inside(shape, x, y, w, h) else (0, 0, 0, 0), root)


def frames(name, fw, fh, n, vertical=False, shape='margin', root=False):
	"""n 帧等大的条图（横排或竖排），每帧一个纯色图形，颜色按色相均分；margin 四周留 1 像素透明。"""
	cols = []
	for i in range(n):
		r, g, b = colorsys.hsv_to_rgb(i / float(n), 0.55, 0.95)
		cols.append((int(r * 255), int(g * 255), int(b * 255), 255))

	def pixel(x, y):
		i = y // fh if vertical else x // fw
		cx, cy = x - (0 if vertical else i * fw), y - (i * fh if vertical else 0)
		return cols[i] if inside(shape, cx, cy, fw, fh) else (0, 0, 0, 0)
	png_rgba(name, *((fw, fh * n) if vertical else (fw * n, fh)), pixel, root=root)


def shared(name):
	"""别的生成器也写这张图：已有就不覆盖。"""
	return not os.path.exists(os.path.join(DATA, name.lstrip('/')))


FONT = '/usr/share/fonts/truetype/droid/DroidSansFallbackFull.ttf'


def words(name, texts, fw, fh, vertical=False, color=0xffffff, size=None, root=False):
	"""给已写好的按钮图/菜单条图每格写上字（ImageMagick convert，Droid 字体，居中）。
	texts 依次对应各格（横排或竖排，格宽 fw、格高 fh）；color 为字的颜色。"""
	import subprocess
	path = os.path.join(ROOT if root else DATA, name.lstrip('/'))
	n = len(texts)
	w, h = (fw, fh * n) if vertical else (fw * n, fh)
	size = size or max(10, fh * 6 // 10)
	args = ['convert', path, '-font', FONT, '-pointsize', str(size), '-gravity', 'center',
		'-fill', '#%06x' % color]
	for i, t in enumerate(texts):
		cx = fw // 2 + (0 if vertical else i * fw) - w // 2
		cy = fh // 2 + (i * fh if vertical else 0) - h // 2
		args += ['-annotate', '%+d%+d' % (cx, cy), t]
	args += ['-strip', 'PNG32:' + path]
	subprocess.check_call(args)


def button(name, w, h, rgb, text, root=False):
	"""带字的按钮：纯色块上居中写字（深底白字，浅底深字）。"""
	png(name, w, h, rgb, root=root)
	r, g, b = (rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255
	light = r * 299 + g * 587 + b * 114 > 150000
	words(name, [text], w, h, color=0x202020 if light else 0xffffff, root=root)
