#!/usr/bin/env python3
"""Stand-in for the app's servers, which can't be had here: the interpretation server
(terms.example), the book-file server (dl.dropbox.com) and the ads flag (chadmob.txt on the
*.example hosts). The app reaches it through the JVM's proxy setting
(-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the URLs in its code stay as written.

    python3 stubs/server.py [--port PORT] [--flag 0|1]

Prints the port it listens on, then serves until it is killed:
    /get_term/<wid>/1      that word's interpretation, then the same word in the other books
    /get_term/<word>/2     every book's interpretation of the word, first letter uppercased
    /u/<n>/<file>.sqlite   that book's INSERT statements for the tables type and data
    /chadmob.txt           the ads flag the server was started with
"""
import argparse
import json
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote_plus, urlsplit

BOOKS = [
    # (sid, name, file); the assets' sonnik.sqlite holds the first two
    (2, "Сонник Миллера", "miller"),
    (3, "Сонник Фрейда", "freud"),
    (4, "Сонник Ванги", "vanga"),
]

WORDS = [
    # (wid, sid, word, term)
    (1, 2, "Абрикос", "Видеть во сне абрикосы на дереве - к переменам к лучшему."),
    (2, 2, "Арбуз", "Арбуз во сне предвещает приятные хлопоты."),
    (3, 2, "Бык", "Бык во сне означает успех в делах и уважение окружающих."),
    (4, 2, "Вода", "Чистая вода во сне - к радости и благополучию."),
    (5, 3, "Абрикос", "Абрикос во сне говорит о стремлении к нежности."),
    (6, 3, "Бык", "Бык во сне символизирует силу и решительность."),
    (7, 3, "Змея", "Змея во сне - знак скрытых желаний."),
    (8, 4, "Бык", "Бык во сне - к большой удаче в хозяйстве."),
    (9, 4, "Вода", "Вода во сне - к долгой и спокойной жизни."),
    (10, 4, "Луна", "Луна во сне - к исполнению давнего желания."),
]

HINT = ("По вашему запросу ничего не найдено :(\n\nВводить или произносить текст нужно в именительном падеже.\n\n"
        "Например если вы видели во сне быка, то вводить в строку поиска или произносить нужно БЫК")


def terms(key, kind):
    names = {sid: name for sid, name, _ in BOOKS}
    if kind == "1":
        rows = [w for w in WORDS if str(w[0]) == key]
        rows += [w for w in WORDS if rows and w[2] == rows[0][2] and w[0] != rows[0][0]]
    else:
        word = key[:1].upper() + key[1:]
        rows = [w for w in WORDS if w[2] == word]
    return [{names[sid]: term} for _, sid, _, term in rows] or [{"Поиск": HINT}]


def book_file(file):
    for sid, name, f in BOOKS:
        if f == file:
            rows = ["INSERT INTO type (sid, name) VALUES (%d, '%s');" % (sid, name)]
            rows += ["INSERT INTO data (wid, sid, word, term) VALUES (%d, %d, '%s', '%s');" % w
                     for w in WORDS if w[1] == sid]
            return "\n".join(rows)
    return None


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        parts = urlsplit(self.path).path.strip("/").split("/")
        body = None
        if parts[-1] == "chadmob.txt":
            body = self.server.flag
        elif len(parts) == 3 and parts[0] == "get_term":
            body = json.dumps(terms(unquote_plus(parts[1]), parts[2]), ensure_ascii=False)
        elif parts[-1].endswith(".sqlite"):
            body = book_file(parts[-1][:-len(".sqlite")])
        if body is None:
            self.send_error(404)
            return
        data = body.encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "text/plain; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=0)
    parser.add_argument("--flag", default="0")
    args = parser.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.flag = args.flag
    print(server.server_address[1], flush=True)
    server.serve_forever()
