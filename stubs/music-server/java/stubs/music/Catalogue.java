// Stand-in data for the three music services (Baidu ting, QQ music, KuGou): the small catalogue the
// stand-in server answers from, with generated audio (WAV) and cover (PNG) bytes.
package stubs.music;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The songs every service knows, each under its Baidu song id, QQ songmid and album mid, and
 * KuGou hash.
 */
public final class Catalogue {

    /** One song of the catalogue. */
    public static final class Song {
        public final String songId;
        public final String songmid;
        public final String albummid;
        public final String hash;
        public final String title;
        public final String artist;
        public final String album;
        /** Length in seconds, as the play-info answers give it. */
        public final int seconds;
        /** QQ stream qualities held: C100, C400, M500, M800. */
        public final List<String> qualities;
        public final int colour;
        private final String[] lines;

        Song(String songId, String songmid, String albummid, String hash, String title, String artist,
             String album, int seconds, String qualities, int colour, String... lines) {
            this.songId = songId;
            this.songmid = songmid;
            this.albummid = albummid;
            this.hash = hash;
            this.title = title;
            this.artist = artist;
            this.album = album;
            this.seconds = seconds;
            this.qualities = Arrays.asList(qualities.split(","));
            this.colour = colour;
            this.lines = lines;
        }

        /** The lyric in LRC format: tags, then one timed line every five seconds. */
        public String lrc() {
            StringBuilder sb = new StringBuilder("[ti:" + title + "]\n[ar:" + artist + "]\n[al:" + album + "]\n");
            sb.append("[00:00.00]").append(title).append(" - ").append(artist).append('\n');
            for (int i = 0; i < lines.length; i++) {
                sb.append(String.format(Locale.US, "[00:%02d.00]", (i + 1) * 5)).append(lines[i]).append('\n');
            }
            return sb.toString();
        }

        /** Whether every word of the keyword (split on blanks and '-') occurs in "title artist". */
        boolean matches(String keyword) {
            String text = (title + " " + artist).toLowerCase(Locale.ROOT);
            boolean any = false;
            for (String word : keyword.toLowerCase(Locale.ROOT).split("[\\s\\-]+")) {
                if (word.isEmpty()) {
                    continue;
                }
                if (!text.contains(word)) {
                    return false;
                }
                any = true;
            }
            return any;
        }
    }

    /**
     * Six songs stand in for each service's whole catalogue, and not every song holds every stream
     * quality: 877580 has only C100 and C400, and 877583 only C100, so requests for their missing
     * qualities end in 404.
     */
    public static final List<Song> SONGS = Arrays.asList(
            new Song("877578", "001BlueRiver01", "000AlbumDawn01", "A1B2C3D4E5F60718293A4B5C6D7E8F01",
                    "Morning Light", "Blue River", "Dawn", 215, "C100,C400,M500,M800", 0x3F7FBF,
                    "The sun comes up over the water", "And the day begins again"),
            new Song("877579", "002BlueRiver02", "000AlbumDawn01", "A1B2C3D4E5F60718293A4B5C6D7E8F02",
                    "Evening Rain", "Blue River", "Dawn", 198, "C100,C400,M500,M800", 0x2F5F8F,
                    "Rain on the window", "Lights across the town"),
            new Song("877580", "003BlueLantern", "000AlbumHarb02", "A1B2C3D4E5F60718293A4B5C6D7E8F03",
                    "Harbor Lights", "Blue Lantern", "Harbor", 242, "C100,C400", 0x1F9F7F,
                    "Boats come home at night", "The harbor keeps its lights"),
            new Song("877581", "004AnnaStone04", "000AlbumPapr03", "A1B2C3D4E5F60718293A4B5C6D7E8F04",
                    "Paper Boats", "Anna Stone", "Paper", 187, "C100,C400,M500,M800", 0xBF7F3F,
                    "Folded from a letter", "Sailing down the street"),
            new Song("877582", "005AnnaStone05", "000AlbumPapr03", "A1B2C3D4E5F60718293A4B5C6D7E8F05",
                    "Stone Garden", "Anna Stone", "Paper", 231, "C100,C400,M500,M800", 0x7F7F7F,
                    "Quiet rocks and moss", "Nothing here moves fast"),
            new Song("877583", "006LeoMarsh006", "000AlbumNigt04", "A1B2C3D4E5F60718293A4B5C6D7E8F06",
                    "夜车", "Leo Marsh", "Night", 205, "C100", 0x5F3F9F,
                    "Night train through the fields", "Every station sleeps"));

    private Catalogue() {
    }

    /** The songs matching a keyword, in catalogue order. */
    public static List<Song> search(String keyword) {
        List<Song> hits = new ArrayList<>();
        for (Song song : SONGS) {
            if (keyword != null && song.matches(keyword)) {
                hits.add(song);
            }
        }
        return hits;
    }

    /** Page pageNo (from 1) of pageSize items; empty past the end. */
    public static <T> List<T> page(List<T> list, int pageNo, int pageSize) {
        return slice(list, (pageNo - 1) * pageSize, pageSize);
    }

    /** size items from offset; empty past the end. */
    public static <T> List<T> slice(List<T> list, int offset, int size) {
        int from = Math.max(0, Math.min(offset, list.size()));
        return list.subList(from, Math.max(from, Math.min(list.size(), from + Math.max(0, size))));
    }

    public static Song bySongId(String id) {
        for (Song s : SONGS) if (s.songId.equals(id)) return s;
        return null;
    }

    public static Song bySongmid(String mid) {
        for (Song s : SONGS) if (s.songmid.equals(mid)) return s;
        return null;
    }

    public static Song byAlbummid(String mid) {
        for (Song s : SONGS) if (s.albummid.equals(mid)) return s;
        return null;
    }

    public static Song byHash(String hash) {
        for (Song s : SONGS) if (s.hash.equalsIgnoreCase(hash)) return s;
        return null;
    }

    /**
     * A mono 8 kHz 8-bit WAV: a tone whose pitch follows the song's place in the catalogue,
     * samples long (so its size is 44 + samples bytes).
     */
    public static byte[] audio(Song song, int samples) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "RIFF");
        writeLe(out, 36 + samples, 4);
        writeAscii(out, "WAVEfmt ");
        writeLe(out, 16, 4);
        writeLe(out, 1, 2);          // PCM
        writeLe(out, 1, 2);          // mono
        writeLe(out, 8000, 4);       // sample rate
        writeLe(out, 8000, 4);       // byte rate
        writeLe(out, 1, 2);          // block align
        writeLe(out, 8, 2);          // bits per sample
        writeAscii(out, "data");
        writeLe(out, samples, 4);
        double hz = 220 + 55 * SONGS.indexOf(song);
        for (int i = 0; i < samples; i++) {
            out.write(128 + (int) Math.round(100 * Math.sin(2 * Math.PI * hz * i / 8000)));
        }
        return out.toByteArray();
    }

    /** An 8x8 PNG in the song's colour. */
    public static byte[] cover(Song song) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < 8; y++) {
                    z.write(0); // filter: none
                    for (int x = 0; x < 8; x++) {
                        z.write(song.colour >> 16);
                        z.write(song.colour >> 8);
                        z.write(song.colour);
                    }
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(png, "IHDR", new byte[]{0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0});
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        out.writeInt(data.length);
        byte[] typeBytes = type.getBytes("US-ASCII");
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        for (char c : s.toCharArray()) out.write(c);
    }

    private static void writeLe(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write(value >> (8 * i));
    }
}
