// Stand-in for the app's media hosts (/upload/**, /v3/Ufiles/downloadmax?...&filename=x) and link pages
// (/Ufiles/wxlink), used by tests and the start command. Files are generated from their names: a small PNG for
// image names, a short silent MP3 / WAV / AMR for audio names, a plain page otherwise.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Media {

    private Media() {
    }

    static StandInServer.Response upload(StandInServer s, StandInServer.Request req) {
        String name = req.path.substring(req.path.lastIndexOf('/') + 1);
        return file(name, req);
    }

    //更新包下载链接带签名参数(Signal(map, 1))而无 filename: 签名对时答更新包, 不对时 403
    static StandInServer.Response download(StandInServer s, StandInServer.Request req) {
        String name = req.param("filename");
        if (name.isEmpty()) {
            Map<String, String> m = new TreeMap<>(req.params);
            String signal = m.remove("signal");
            if (signal == null || !signal.equals(SignedApi.sign(m))) {
                return StandInServer.Response.text(403, "签名错误", "text/plain");
            }
            name = s.data.obj("app").getString("apk_filename");
        }
        return file(name, req);
    }

    static StandInServer.Response page(StandInServer s, StandInServer.Request req) {
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(s.data.obj("service").getString("name")))
                .append("</title></head><body><h3>").append(esc(req.path)).append("</h3><ul>");
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            sb.append("<li>").append(esc(e.getKey())).append(" = ").append(esc(e.getValue())).append("</li>");
        }
        sb.append("</ul></body></html>");
        return StandInServer.Response.text(200, sb.toString(), "text/html");
    }

    private static String esc(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static StandInServer.Response file(String name, StandInServer.Request req) {
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        switch (ext) {
            // In this stub every image extension, including jpg, gif, bmp and webp, gets a
            // generated 64x64 PNG sent as image/png. A host serving stored files returns the
            // file's own bytes in its own format, so the content here does not match the requested
            // name.
            case "png":
            case "jpg":
            case "jpeg":
            case "gif":
            case "bmp":
            case "webp":
                return StandInServer.Response.bytes(png(name), "image/png");
            case "mp3":
                return StandInServer.Response.bytes(mp3(), "audio/mpeg");
            case "wav":
                return StandInServer.Response.bytes(wav(), "audio/wav");
            case "amr":
                return StandInServer.Response.bytes(amr(), "audio/amr");
            case "html":
            case "htm":
                return StandInServer.Response.text(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h3>"
                        + esc(name) + "</h3></body></html>", "text/html");
            default:
                // Any other extension gets the file name's own UTF-8 bytes as its whole body in
                // this stub, not stored file content.
                return StandInServer.Response.bytes(name.getBytes(StandardCharsets.UTF_8), "application/octet-stream");
        }
    }

    //64x64 RGB PNG: 名字算出的底色, 中间一块浅色
    static byte[] png(String name) {
        byte[] h = StandInServer.md5(name).getBytes(StandardCharsets.ISO_8859_1);
        int r = 64 + (h[0] * 7 % 128);
        int g = 64 + (h[1] * 11 % 128);
        int b = 64 + (h[2] * 13 % 128);
        int size = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                boolean inner = x >= 16 && x < 48 && y >= 16 && y < 48;
                raw.write(inner ? 255 - r / 2 : r);
                raw.write(inner ? 255 - g / 2 : g);
                raw.write(inner ? 255 - b / 2 : b);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        d.end();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(out);
            o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream ih = new DataOutputStream(ihdr);
            ih.writeInt(size);
            ih.writeInt(size);
            ih.write(new byte[]{8, 2, 0, 0, 0});
            chunk(o, "IHDR", ihdr.toByteArray());
            chunk(o, "IDAT", z.toByteArray());
            chunk(o, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }

    //12 帧静音 MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, 单声道(每帧 417 字节, 约 0.3 秒)
    static byte[] mp3() {
        int frames = 12;
        int len = 417;
        byte[] b = new byte[frames * len];
        for (int i = 0; i < frames; i++) {
            b[i * len] = (byte) 0xFF;
            b[i * len + 1] = (byte) 0xFB;
            b[i * len + 2] = (byte) 0x90;
            b[i * len + 3] = (byte) 0xC0;
        }
        return b;
    }

    //0.25 秒静音 PCM, 8 kHz, 16 位, 单声道
    static byte[] wav() {
        int samples = 2000;
        int dataLen = samples * 2;
        java.nio.ByteBuffer bb = java.nio.ByteBuffer.allocate(44 + dataLen).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        bb.put("RIFF".getBytes(StandardCharsets.ISO_8859_1)).putInt(36 + dataLen).put("WAVE".getBytes(StandardCharsets.ISO_8859_1));
        bb.put("fmt ".getBytes(StandardCharsets.ISO_8859_1)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
        bb.put("data".getBytes(StandardCharsets.ISO_8859_1)).putInt(dataLen);
        return bb.array();
    }

    //AMR-NB: 文件头加 15 个无数据帧
    static byte[] amr() {
        byte[] head = "#!AMR\n".getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = new byte[head.length + 15];
        System.arraycopy(head, 0, b, 0, head.length);
        for (int i = head.length; i < b.length; i++) {
            b[i] = 0x7C;
        }
        return b;
    }
}
