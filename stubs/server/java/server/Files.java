package server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The server's files: placeholder images and videos made on request, and the article template as a ZIP. */
final class Files {
    private Files() {
    }

    /**
     * A plain solid PNG for "WxH/name.png"; the colour follows the name, so one picture keeps its
     * colour. Null for any other path.
     */
    static byte[] image(String path) {
        Matcher m = Pattern.compile("(\\d{1,4})x(\\d{1,4})/([^/]+)\\.(png|jpg|gif)").matcher(path);
        if (!m.matches()) {
            return null;
        }
        int width = Math.max(1, Math.min(1280, Integer.parseInt(m.group(1))));
        int height = Math.max(1, Math.min(1280, Integer.parseInt(m.group(2))));
        int hash = m.group(3).hashCode();
        byte[] rgb = {(byte) (96 + (hash & 0x7f)), (byte) (96 + ((hash >> 8) & 0x7f)), (byte) (96 + ((hash >> 16) & 0x7f))};
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + width * 3];
                for (int x = 0; x < width; x++) {
                    System.arraycopy(rgb, 0, row, 1 + x * 3, 3);
                }
                for (int y = 0; y < height; y++) {
                    z.write(row);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A placeholder video for "&lt;oid&gt;.mp4" of a video or live article, of the 2 MiB its details name:
     * an MP4 ftyp box, then an mdat box of bytes that follow the oid. Null for any other name.
     */
    static byte[] video(Store store, String name) {
        Matcher m = Pattern.compile("(\\d+)\\.mp4").matcher(name);
        JsonObject article = m.matches() ? store.byOid.get(m.group(1)) : null;
        if (article == null || !Json.s(article, "kind").matches("video|live")) {
            return null;
        }
        byte[] video = new byte[2 << 20];
        new Random(m.group(1).hashCode()).nextBytes(video);
        ByteBuffer.wrap(video).putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200)
                .put("isommp41".getBytes(StandardCharsets.US_ASCII)).putInt(video.length - 24).put("mdat".getBytes(StandardCharsets.US_ASCII));
        return video;
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    /**
     * The article template (the page and folders of data/template) zipped as the app unzips it, for
     * "&lt;version&gt;.zip" of the current version; null for any other name.
     */
    static byte[] template(File dataDir, String version, String name) {
        if (!name.equals(version + ".zip")) {
            return null;
        }
        try {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                zip(out, new File(dataDir, "template"), "");
            }
            return zip.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The files of the folder under the path prefix; each folder's entry comes before its files (ZipExtractor makes it first). */
    private static void zip(ZipOutputStream out, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        java.util.Arrays.sort(files);
        for (File file : files) {
            out.putNextEntry(new ZipEntry(prefix + file.getName() + (file.isDirectory() ? "/" : "")));
            if (!file.isDirectory()) {
                out.write(java.nio.file.Files.readAllBytes(file.toPath()));
            }
            out.closeEntry();
            if (file.isDirectory()) {
                zip(out, file, prefix + file.getName() + "/");
            }
        }
    }
}
