#!/usr/bin/env python3
"""Builds src/main/resources/res.pak in Pack's format from text.txt beside it, blank one-colour
placeholder images of the sizes the game cuts, and a small MIDI and WAV made here.
Run: python3 src/pack/make_pack.py"""
import math, os, struct, zlib

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(HERE, "..", "main", "resources", "res.pak")
F_PACK_MAGIC = bytes([10, 11, 12, 33])


def png(w, h, rgb):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    row = b"\0" + bytes(rgb) * w
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * h, 9)) + chunk(b"IEND", b""))


def midi():
    # one track, 96 ticks a quarter: a short minor phrase on a soft pad
    ev = b"\0\xc0\x59"
    for note in (57, 60, 64, 62, 60, 57, 55, 57):
        ev += b"\0\x90" + bytes([note, 80]) + b"\x60\x80" + bytes([note, 0])
    ev += b"\0\xff\x2f\0"
    return b"MThd" + struct.pack(">IHHH", 6, 0, 1, 96) + b"MTrk" + struct.pack(">I", len(ev)) + ev


def wav(f0, f1, secs):
    rate, n = 8000, int(8000 * secs)
    pcm = b"".join(struct.pack("<h", int(8000 * (1 - i / n) * math.sin(2 * math.pi * (f0 + (f1 - f0) * i / n) * i / rate)))
                   for i in range(n))
    return (b"RIFF" + struct.pack("<I", 36 + len(pcm)) + b"WAVEfmt " + struct.pack("<IHHIIHH", 16, 1, 1, rate, rate * 2, 2, 16)
            + b"data" + struct.pack("<I", len(pcm)) + pcm)


def lzss(data):
    # an all-literal LZSS stream: a flag byte of eight 1 bits before every eight bytes
    out = bytearray(F_PACK_MAGIC)
    for i in range(0, len(data), 8):
        out += b"\xff" + data[i:i + 8]
    return bytes(out)


# skill sheets: one row of tiles, skillW x skillH of ParticleGroup, four facing blocks as paint reads
SKILLS = [(21, 26, 8, (255, 128, 32)), (18, 42, 12, (128, 208, 255)), (18, 18, 2, (0, 180, 160)),
          (21, 22, 16, (230, 230, 120)), (26, 26, 8, (200, 64, 200)), (10, 10, 8, (255, 255, 255))]
files = [("bg.png", png(240, 320, (30, 42, 58))), ("list.png", png(140, 26, (216, 200, 160))),
         ("role.png", png(96, 32, (48, 112, 224))), ("npc.png", png(96, 32, (64, 160, 64)))]
for i, (w, h, n, rgb) in enumerate(SKILLS):
    files.append(("skill%d.png" % (i + 2), png(w * n, h, rgb)))
files += [("text.txt", open(os.path.join(HERE, "text.txt"), "rb").read()),
          ("bg.mid", lzss(midi())), ("cast.wav", lzss(wav(900, 300, 0.25))), ("dead.wav", lzss(wav(400, 80, 0.6)))]

info = b"".join(struct.pack(">I", len(body)) + name.encode() + b"\r" for name, body in files)
bodies = b"".join(body for _, body in files)
assert all(len(body) < 32768 for _, body in files)  # Pack keeps sizes in a short
with open(OUT, "wb") as f:
    f.write(struct.pack(">III", 12 + len(info) + len(bodies), len(info), len(files)) + info + bodies)
