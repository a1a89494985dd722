"""Stand-in for the frame server that the app's ItemModel calls (Constants.BASE_URL).

GET /frames?page=P&limit=L&category_id=C lists page P (from 1) of category C's frames as the JSON
that ItemsResponseBean reads; GET /images/<thumbnail> serves a frame image. The frames are the PNG
files in frames/<category id>/ beside this file; width and height are read from each file.
Usage: python3 stubs/frame_server.py [port]"""
import json, os, struct, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

PORT = 8765  # Constants.BASE_URL points here
FRAMES = os.path.join(os.path.dirname(os.path.abspath(__file__)), "frames")


def png_size(path):
    with open(path, "rb") as f:
        header = f.read(24)
    return struct.unpack(">II", header[16:24])


def frames_of(category):
    folder = os.path.join(FRAMES, category)
    if not category.isdigit() or not os.path.isdir(folder):
        return None
    frames = []
    for name in sorted(os.listdir(folder)):
        width, height = png_size(os.path.join(folder, name))
        frames.append({"thumbnail": category + "/" + name, "width": width, "height": height,
                       "categoryId": int(category)})
    return frames


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path == "/frames":
            query = {k: v[0] for k, v in parse_qs(url.query).items()}
            frames = frames_of(query.get("category_id", ""))
            if frames is None:
                return self.send(404, "application/json", json.dumps({"status": 0, "data": None}).encode())
            page, limit = int(query.get("page", 1)), int(query.get("limit", 10))
            data = frames[(page - 1) * limit:page * limit]
            return self.send(200, "application/json", json.dumps({"status": 1, "data": data}).encode())
        if url.path.startswith("/images/"):
            category, _, name = url.path[len("/images/"):].partition("/")
            if any(frame["thumbnail"] == category + "/" + name for frame in frames_of(category) or []):
                with open(os.path.join(FRAMES, category, name), "rb") as f:
                    return self.send(200, "image/png", f.read())
        self.send(404, "text/plain", b"not found")

    def send(self, code, content_type, body):
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    ThreadingHTTPServer(("localhost", int(sys.argv[1]) if len(sys.argv) > 1 else PORT), Handler).serve_forever()
