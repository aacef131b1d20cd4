#!/usr/bin/env python3
"""Writes the small English prediction model used by the tests (src/test/resources/rnn/model_en_US)
in the file layout core/rnn reads: big-endian int version, int section count, then per section
int id, int length (32), long offset, long size, 16-byte MD5 of the data (whole data up to 4 KiB);
sections 1 letters, 2 input words, 3 output words ("word##index" lines), 4 the lm body and 5 the
kc body. The lm body is the next-word table the RnnPredictor stand-in reads ("inId outId score"
lines, inId -1 for no context); the kc body only has to be non-empty."""
import hashlib, struct, sys

WORDS = ["the", "I", "you", "to", "a", "and", "is", "it", "am", "are", "have", "going", "good",
         "morning", "night", "thank", "how", "what", "love", "want", "home", "see", "soon", "later"]
NEXT = {"I": [("am", .5), ("have", .3), ("love", .2)], "you": [("are", .6), ("soon", .2), ("later", .2)],
        "thank": [("you", .95)], "good": [("morning", .6), ("night", .4)], "how": [("are", .9)],
        "are": [("you", .8)], "going": [("to", .9)], "see": [("you", .9)], "want": [("to", .9)],
        None: [("I", .3), ("the", .2), ("how", .1)]}

def section(lines):
    return "".join(lines).encode("utf-8")

idx = {w: i for i, w in enumerate(WORDS)}
letters = section("%s##%d\n" % (c, i) for i, c in enumerate("abcdefghijklmnopqrstuvwxyz"))
in_words = section("%s##%d\n" % (w.lower(), i) for i, w in enumerate(WORDS))
out_words = section("%s##%d\n" % (w, i) for i, w in enumerate(WORDS))
lm = section("%d %d %.2f\n" % (-1 if p is None else idx[p], idx[n], s)
             for p, row in NEXT.items() for n, s in row)
kc = b"kc\n"
bodies = [letters, in_words, out_words, lm, kc]
header_size = 8 + len(bodies) * 40
out = struct.pack(">ii", 4, len(bodies))
offset = header_size
for sid, data in enumerate(bodies, 1):
    out += struct.pack(">iiqq", sid, 32, offset, len(data)) + hashlib.md5(data).digest()
    offset += len(data)
out += b"".join(bodies)
open(sys.argv[1] if len(sys.argv) > 1 else "src/test/resources/rnn/model_en_US", "wb").write(out)
