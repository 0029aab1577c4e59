/*
 * Groups static helpers around stats reporting on Android: byte and file utilities (gzip, copy,
 * zip, read, write, delete), device checks driven by system properties, ordering helpers that
 * share one comparator, and the event path. Events flow from sendEvents through createEventData,
 * which stamps a per-day id, to StatHelper.isInvalid and then cacheEvent. cacheEvent either
 * uploads them through PushUtils or queues a TinyDataTask. Several answers are computed once and
 * kept in static fields (miuiState, miuiSystemFlag, regionMap, enumByName), so later calls reuse
 * the first result.
 */
package app.events;

import android.content.Context;
import android.text.TextUtils;

import log.Logger;
import upload.Uploader;
import push.PushConfig;
import push.PushConfigBuilder;
import stats.StatHelper;
import com.bribetec.core.util.PushUtils;
import tasks.TinyDataTask;
import comparison.ObjectComparator;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public abstract class SystemUtils
{
    /**
     * Only checked for null by cacheEvent; a non-null value lets events from other packages be
     * uploaded.
     */
    public static Uploader uploader = null;
    public static String cachedValueE = null;
    public static String cachedValueF = null;
    public static String cachedValueG = null;
    /**
     * Cached result of getMiuiState: 0 means not yet known or the last check threw, 1 means a MIUI
     * version property is set, 2 means neither is.
     */
    public static int miuiState = 0;

    /**
     * Cached reflective answer for isMiuiSystem: -1 not yet asked, 0 false, 1 true.
     */
    public static int miuiSystemFlag = -1;

    /**
     * Shared ordering used for elements, keys and values by compareLists and compareMaps.
     */
    public static final ObjectComparator comparator = new ObjectComparator();
    /**
     * Country code to Region table, filled on the first isGlobalRegion call.
     */
    public static HashMap regionMap;
    /**
     * Volatile so a thread that sees the reference written by parseEnumByName also sees the fully
     * filled map.
     */
    public static volatile HashMap enumByName;

    public SystemUtils() {
    }

    /**
     * Returns the gzip-compressed bytes, or the same input array if any step throws.
     */
    public static byte[] gzip(byte[] data)
    {
        byte[] result = data;
        try
        {
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            GZIPOutputStream gzipoutputstream = new GZIPOutputStream(bytearrayoutputstream);
            gzipoutputstream.write(data);
            // finish writes the gzip trailer, so the byte buffer holds a complete stream before it
            // is read.
            gzipoutputstream.finish();
            gzipoutputstream.close();
            result = bytearrayoutputstream.toByteArray();
            bytearrayoutputstream.close();
        } catch(Exception exception)
        {
            return result;
        }
        return result;
    }

    /**
     * Normalises a number-like string: commas are stripped only when one sits at either end, and a
     * leading zero keeps the string only if it parses to a nonzero long. Examples: "1,2" stays
     * "1,2", "007" stays "007", while "0", "00" and "0x1" give null; null or empty input also
     * gives null.
     */
    public static String cleanNumericString(String s)
    {
        if(s == null || s.isEmpty())
            return null;
        if(s.startsWith(",") || s.endsWith(","))
        {
            // Once triggered, every comma goes, interior ones included: ",1,2" becomes "12".
            s = s.replace(",", "");
        }
        if(s.startsWith("0"))
        {
            try
            {
                if(Long.parseLong(s) != 0L)
                    return s;
            }
            catch(Exception exception) { }
            return null;
        }
        return s;
    }

    /**
     * Copies file into target in 1 KB chunks, overwriting target; both streams are closed in
     * finally even when a read or write throws.
     */
    public static void copyFile(File file, File target)
        throws IOException
    {
        // A matching path returns early, because opening the FileOutputStream would truncate the
        // source to zero bytes before it was read.
        if(file.getAbsolutePath().equals(target.getAbsolutePath()))
            return;
        OutputStream outputstream = null;
        InputStream fileinputstream = null;
        try { fileinputstream = new FileInputStream(file);
            outputstream = new FileOutputStream(target);
            byte buffer[] = new byte[1024];
            int count;
            // read returns -1 at end of file and, with a 1024-byte buffer, never 0, so the loop
            // ends only at -1.
            while ( (count = fileinputstream.read(buffer)) >= 0 )
            {
                outputstream.write(buffer, 0, count);
            }
            fileinputstream.close();
            outputstream.close();
        } finally {
            if(fileinputstream != null) {
                fileinputstream.close();
            }
            if(outputstream != null) {
                outputstream.close();
            }
        }
    }

    /**
     * True only once getMiuiState has cached 2; while the state is 0 both this and isMiui return
     * false.
     */
    public static synchronized boolean isNonMiui()
    {
        return getMiuiState() == 2;
    }

    /**
     * Returns true when the path already is, or now becomes, a regular file; a directory gives
     * false, and missing parents are created first. Any throwable, such as from a path with no
     * parent directory, is printed and yields false.
     */
    public static boolean ensureFileExists(File file)
    {
        boolean flag;
        File parent;
        try {
            if(file.isDirectory())
            {
                flag = false;
            } else
            if(file.exists())
            {
                flag = true;
            } else
            {
                parent = file.getParentFile();
                if(!parent.exists() && !parent.mkdirs())
                    flag = false;
                else
                    flag = file.createNewFile();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return flag;
    }

    /**
     * Asks miui.external.SdkHelper.isMiuiSystem reflectively on the first call and caches the
     * answer; a result that is not a Boolean is cached as 0, so later calls do not ask again.
     */
    public static boolean isMiuiSystem()
    {
        boolean flag = true;
        if(miuiSystemFlag < 0)
        {
            Object obj = ReflectUtils.invokeStatic("miui.external.SdkHelper", "isMiuiSystem");
            miuiSystemFlag = 0;
            if(obj instanceof Boolean)
            {
                miuiSystemFlag = ((Boolean) obj) ? 1 : 0;
            }
        }
        if(miuiSystemFlag <= 0)
            flag = false;

        return flag;
    }

    /**
     * True when the backing array holds exactly the readable bytes from index 0, so array() can
     * serve as the content without copying; a fresh ByteBuffer.wrap(bytes) qualifies, a buffer
     * whose position has moved does not.
     */
    public static boolean isSimpleArrayBuffer(ByteBuffer bytebuffer)
    {
        return bytebuffer.hasArray() && bytebuffer.position() == 0 && bytebuffer.arrayOffset() == 0 && bytebuffer.remaining() == bytebuffer.capacity();
    }

    /**
     * Returns false only when the country resolves to China; each empty source falls through to
     * the next: ro.miui.region, ro.product.locale.region, persist.sys.country, then the default
     * Locale country.
     */
    public static synchronized boolean isGlobalRegion()
    {
        String s = DeviceUtils.getProperty("ro.miui.region");
        if(TextUtils.isEmpty(s))
            s = DeviceUtils.getProperty("ro.product.locale.region");
        if(TextUtils.isEmpty(s))
            s = DeviceUtils.getProperty("persist.sys.country");
        if(TextUtils.isEmpty(s))
            s = Locale.getDefault().getCountry();
        // Filled once, guarded by the class lock this synchronized method holds; countries not
        // listed fall back to Global below.
        if(regionMap == null)
        {
            regionMap = new HashMap();
            regionMap.put("CN", Region.China);
            regionMap.put("FI", Region.Europe);
            regionMap.put("SE", Region.Europe);
            regionMap.put("NO", Region.Europe);
            regionMap.put("FO", Region.Europe);
            regionMap.put("EE", Region.Europe);
            regionMap.put("LV", Region.Europe);
            regionMap.put("LT", Region.Europe);
            regionMap.put("BY", Region.Europe);
            regionMap.put("MD", Region.Europe);
            regionMap.put("UA", Region.Europe);
            regionMap.put("PL", Region.Europe);
            regionMap.put("CZ", Region.Europe);
            regionMap.put("SK", Region.Europe);
            regionMap.put("HU", Region.Europe);
            regionMap.put("DE", Region.Europe);
            regionMap.put("AT", Region.Europe);
            regionMap.put("CH", Region.Europe);
            regionMap.put("LI", Region.Europe);
            regionMap.put("GB", Region.Europe);
            regionMap.put("IE", Region.Europe);
            regionMap.put("NL", Region.Europe);
            regionMap.put("BE", Region.Europe);
            regionMap.put("LU", Region.Europe);
            regionMap.put("FR", Region.Europe);
            regionMap.put("RO", Region.Europe);
            regionMap.put("BG", Region.Europe);
            regionMap.put("RS", Region.Europe);
            regionMap.put("MK", Region.Europe);
            regionMap.put("AL", Region.Europe);
            regionMap.put("GR", Region.Europe);
            regionMap.put("SI", Region.Europe);
            regionMap.put("HR", Region.Europe);
            regionMap.put("IT", Region.Europe);
            regionMap.put("SM", Region.Europe);
            regionMap.put("MT", Region.Europe);
            regionMap.put("ES", Region.Europe);
            regionMap.put("PT", Region.Europe);
            regionMap.put("AD", Region.Europe);
            regionMap.put("CY", Region.Europe);
            regionMap.put("DK", Region.Europe);
            regionMap.put("RU", Region.Russia);
            regionMap.put("IN", Region.India);
        }
        // The lookup is upper-cased, so "cn" maps to China and returns false, while "us" or an
        // empty Locale country is absent, becomes Global and returns true.
        Region region = (Region) regionMap.get(s.toUpperCase());
        if(region == null)
            region = Region.Global;
        if(region.name().equalsIgnoreCase("China"))
            return false;
        else
            return true;
    }

    /**
     * A successful check caches 1 or 2, which later calls return directly; a thrown error leaves
     * 0, so the next call checks and logs again.
     */
    public static synchronized int getMiuiState()
    {
        if(miuiState != 0)
            return miuiState;
        try {
            // getSystemProperty returns null on its own failures and TextUtils.isEmpty treats null
            // as empty, so a failed read counts as unset and gives 2.
            boolean unset = TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.code"))
                    && TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
            // 2 when neither MIUI version property is set, 1 otherwise
            miuiState = unset ? 2 : 1;
        } catch (Throwable e) {
            Logger.error("get isMIUI failed", e);
            miuiState = 0;
        }

        Logger.log(0, "isMIUI's value is: ".concat(String.valueOf(miuiState)));
        return miuiState;
    }

    /**
     * Returns -1, 0 or 1 by numeric order without subtraction, so extremes cannot overflow:
     * compareInt(Integer.MIN_VALUE, 1) is -1.
     */
    public static int compareInt(int i, int j)
    {
        if(i >= j) {
            if(j < i)
                return  1;
            else
                return 0;
        }
        else
            return -1;
    }

    /**
     * Same three-way result as compareInt, for long values.
     */
    public static int compareLong(long l, long l1)
    {
        if(l >= l1) {
            if(l1 < l)
                return 1;
            else
                return 0;
        }
        else
            return -1;
    }

    // Each supported enum type gets its own numeric range
    public static int getEnumCode(Enum enum1)
    {
        // Example: a PrimaryType constant with ordinal 2 gives 1003 and an EventType with ordinal
        // 0 gives 2001; any other enum gives -1. Ranges stay apart only while each enum has fewer
        // than 1000 constants.
        if(enum1 instanceof PrimaryType)
            return 1001 + enum1.ordinal();
        if(enum1 instanceof EventType)
            return 2001 + enum1.ordinal();
        else
            return !(enum1 instanceof SecondaryType) ? -1 : 3001 + enum1.ordinal();
    }

    /**
     * Orders lists by size first, then by the first differing element under the shared comparator:
     * [1] sorts before [0, 0], and [1, 2] vs [1, 3] returns the comparison of 2 and 3.
     */
    public static int compareLists(List list, List list1) {
        int i = compareInt(list.size(), list1.size());
        if(i != 0)
            return i;
        for(int j = 0; j < list.size(); j++)
        {
            int k = comparator.compare(list.get(j), list1.get(j));
            if(k != 0)
                return k;
        }

        return 0;
    }

    /**
     * Orders maps by size first, then walks both in comparator key order, comparing key then value
     * of each pair; the first difference decides, otherwise 0.
     */
    public static int compareMaps(Map map, Map map1) {
        int i = compareInt(map.size(), map1.size());
        if(i != 0)
            return i;
        // Copying into TreeMaps makes the walk independent of each map's own iteration order; keys
        // the comparator calls equal merge into one entry in the copy.
        TreeMap treemap = new TreeMap(comparator);
        treemap.putAll(map);
        Iterator iterator = treemap.entrySet().iterator();
        TreeMap treemap1 = new TreeMap(comparator);
        treemap1.putAll(map1);
        Iterator iterator1 = treemap1.entrySet().iterator();
        while(iterator.hasNext() && iterator1.hasNext())
        {
            Map.Entry entry = (Map.Entry)iterator.next();
            Map.Entry entry1 = (Map.Entry)iterator1.next();
            int j = comparator.compare(entry.getKey(), entry1.getKey());
            if(j != 0)
                return j;
            int k = comparator.compare(entry.getValue(), entry1.getValue());
            if(k != 0)
                return k;
        }

        return 0;
    }

    /**
     * false orders before true, so (false, true) gives a negative result.
     */
    public static int compareBooleans(boolean flag, boolean flag1)
    {
        return Boolean.valueOf(flag).compareTo(Boolean.valueOf(flag1));
    }

    /**
     * Reads two boolean and two int settings by numeric key, defaulting to false and 86400 (1440 *
     * 60), and hands them to the builder as 1/0 flags and raw ints before building with the
     * context.
     */
    public static PushConfig buildPushConfig(Context cont) {
        int enabled79 = pushconfig.PushConfig.getInstance(cont).getBoolean(79, false) ? 1 : 0;
        int enabled78 = pushconfig.PushConfig.getInstance(cont).getBoolean(78, false) ? 1 : 0;
        int interval81 = pushconfig.PushConfig.getInstance(cont).getInt(81, 1440 * 60);
        int interval80 = pushconfig.PushConfig.getInstance(cont).getInt(80, 1440 * 60);
        PushConfigBuilder builder = PushConfig.builder();
        builder.enabled78 = enabled78;
        builder.interval80 = interval80;
        builder.enabled79 = enabled79;
        builder.interval81 = interval81;
        return builder.build(cont);
    }

    /**
     * Writes file into the archive under name s; a directory adds its own entry ending in
     * File.separator, then recurses with each child named prefix plus child name. Example: s
     * "logs" with child "a.txt" on a "/" separator gives entries "logs/" and "logs/a.txt"; with an
     * empty s, children keep their bare names.
     */
    public static void addToZip(ZipOutputStream zipoutputstream, File file, String s)
    {
        if(s == null)
            s = "";
        FileInputStream fileinputstream = null;
        try
        {
            if(!file.isDirectory())
            {
                ZipEntry zipentry;
                // An empty name, as for a top-level file passed by zipToFile, becomes the current
                // time in milliseconds plus ".txt".
                if(!TextUtils.isEmpty(s))
                {
                    zipentry = new ZipEntry(s);
                } else
                {
                    Date date = new Date();
                    zipentry = new ZipEntry(date.getTime() + ".txt");
                }
                // The next putNextEntry or the stream's close ends this entry, so no closeEntry
                // call is needed.
                zipoutputstream.putNextEntry(zipentry);
                fileinputstream = new FileInputStream(file);
                byte buffer[] = new byte[1024];
                int count;
                while ((count = fileinputstream.read(buffer)) != -1)
                {
                    zipoutputstream.write(buffer, 0, count);
                }
            } else
            {
                String prefix;
                File children[] = file.listFiles();
                zipoutputstream.putNextEntry(new ZipEntry(s + File.separator));
                if(TextUtils.isEmpty(s))
                    prefix = "";
                else
                    prefix = s + File.separator;
                for(int index = 0; index < children.length; index++)
                    addToZip(zipoutputstream, children[index], prefix + children[index].getName());
            }
        } catch(IOException ioexception) {
            // An IOException is logged and ends only this call; sibling entries added by the
            // caller still proceed, and the input stream is closed in finally.
            Logger.log(4, "zipFiction failed with exception:" + ioexception.toString());
        } finally {
            closeQuietly(fileinputstream);
        }
    }

    /**
     * Overwrites file with a zip archive of file1; the null name stores a single file under a
     * timestamp name, and a directory's contents under a separator-only root entry.
     */
    public static void zipToFile(File file, File file1)
    {
        ZipOutputStream zipoutputstream = null;
        try {
            zipoutputstream = new ZipOutputStream(new FileOutputStream(file, false));
            addToZip(zipoutputstream, file1, null);
        } catch(FileNotFoundException ex) {

        } catch(IOException ioexception) {
            Logger.debug("zip file failure + " + ioexception.getMessage());
        } finally {
            // Closing the stream writes the archive's central directory, which a reader needs to
            // open the zip.
            if(zipoutputstream != null)
                closeQuietly(zipoutputstream);
        }

    }

    /**
     * Returns the buffer unchanged when its array is already the whole content, otherwise a new
     * heap buffer holding a copy of the bytes from position to limit. The input needs an
     * accessible backing array, since array() throws otherwise.
     */
    public static ByteBuffer ensureArrayBuffer(ByteBuffer bytebuffer)
    {
        if(isSimpleArrayBuffer(bytebuffer))
            return bytebuffer;
        byte copy[] = new byte[bytebuffer.remaining()];
        // The array index of the current position is position plus arrayOffset.
        System.arraycopy(bytebuffer.array(), bytebuffer.position() + bytebuffer.arrayOffset(), copy, 0, copy.length);
        return ByteBuffer.wrap(copy);
    }

    // Hex dump of at most the first 128 bytes
    public static void appendHex(ByteBuffer bytebuffer, StringBuilder stringbuilder)
    {
        // Reads from arrayOffset up to limit, capped at 128 bytes, and appends "..." when the cap
        // cut it short.
        byte bytes[] = bytebuffer.array();
        int i = bytebuffer.arrayOffset();
        int j = bytebuffer.limit();
        int k;
        if(j - i > 128)
            k = i + 128;
        else
            k = j;
        for(int l = i; l < k; l++)
        {
            if(l > i)
                stringbuilder.append(" ");
            // OR with 0x100 and masking with 0x1ff yield a three-digit hex value starting with 1,
            // so dropping that digit leaves two padded digits: byte 0x0A becomes 0x10A, "10A",
            // "0A"; byte -1 becomes 0x1FF and "FF".
            stringbuilder.append(Integer.toHexString((bytes[l] | 0x100) & 0x1ff).toUpperCase().substring(1));
        }

        if(j != k)
            stringbuilder.append("...");
    }

    /**
     * Builds a request for each String in the list, logs and skips those StatHelper.isInvalid
     * rejects, and caches the rest; any throwable ends the loop and is logged, so later items are
     * not sent.
     */
    public static void sendEvents(Context context, ArrayList arraylist)
    {
        try {
            for (Object event: arraylist) {
                StatsUploadRequest eventData = createEventData(context, (String) event);
                boolean isValid = StatHelper.isInvalid(eventData, false);
                if (isValid) {
                    StringBuilder stringbuilder = new StringBuilder();
                    stringbuilder.append(eventData.id);
                    stringbuilder.append("is not valid...");
                    Logger.info(stringbuilder.toString());
                } else {
                    Logger.info("send event/perf data item id:" + eventData.id);
                    cacheEvent(context, eventData);
                }
            }
        } catch (Throwable throwable) {
            Logger.log(4, throwable.getMessage());
        }
    }

    /**
     * Routes one event: outside the hard-coded package it is uploaded through PushUtils only when
     * uploader is set. Inside that package it is queued as a TinyDataTask on the TaskScheduler
     * when StatHelper allows the event's package, and dropped otherwise.
     */
    public static void cacheEvent(Context context, StatsUploadRequest event) {
        Context applicationContext = context.getApplicationContext();
        // A null application context or an empty package name also takes the upload branch.
        if (applicationContext == null || TextUtils.isEmpty(applicationContext.getPackageName())
                || !"com.xiaomi.xmsf".equals(applicationContext.getPackageName())) {
            if (uploader != null) {
                PushUtils.uploadTinyData(context, event);
            }
        } else {
            if (StatHelper.isPackageAllowed(event.packageName)) {
                StringBuilder sb = new StringBuilder();
                sb.append("TinyData TinyDataStorage.cacheTinyData cache data to file begin item:");
                sb.append(event.id);
                sb.append("  ts:");
                sb.append(System.currentTimeMillis());
                Logger.debug(sb.toString());
                TaskScheduler.getInstance(applicationContext).post(0, new TinyDataTask(applicationContext, event, 17));
            }
        }
    }

    /**
     * Looks up an EventType by label, case-insensitively through lower-cased keys and input; an
     * unknown label gives EventType.Invalid, and a null s throws.
     */
    public static EventType parseEnumByName(String s)
    {
        // The second check under the lock stops two threads from both building the map, and the
        // map is published only once it is full.
        if(enumByName == null)
            synchronized(EventType.class)
            {
                if(enumByName == null)
                {
                    HashMap map = new HashMap();
                    for(EventType type : EventType.values())
                        map.put(type.label.toLowerCase(), type);
                    enumByName = map;
                }
            }
        EventType eventType = (EventType)enumByName.get(s.toLowerCase());
        if(eventType == null)
            eventType = EventType.Invalid;
        return eventType;
    }

    /**
     * Reads the whole file as text in the platform default charset, returning null on any
     * IOException, including a missing file.
     */
    public static String readFileToString(File file)
    {
        Reader reader = null;
        StringWriter stringwriter = new StringWriter();
        try {
            reader = new InputStreamReader(new BufferedInputStream(new FileInputStream(file)));
            char ac[] = new char[2048];
            do
            {
                int i = reader.read(ac);
                if(i == -1)
                    break;
                stringwriter.write(ac, 0, i);
            } while(true);
        } catch(IOException ex) {
            Logger.info("read file :" + file.getAbsolutePath() + " failure :" + ex.getMessage());
            return null;
        } finally {
            closeQuietly(reader);
            // Closing a StringWriter has no effect, so toString still returns the collected text.
            closeQuietly(stringwriter);
        }

        return stringwriter.toString();
    }

    /**
     * Builds a report request for one data string with fixed category, channel, name and source
     * package, counter 1, the caller's package and the current time; null or empty data gives
     * null.
     */
    public static StatsUploadRequest createEventData(Context cont, String s) {
        if(TextUtils.isEmpty(s))
            return null;
        StatsUploadRequest statsuploadrequest = new StatsUploadRequest();
        statsuploadrequest.category = "category_client_report_data";
        statsuploadrequest.channel = "push_sdk_channel";
        statsuploadrequest.counter = 1L;
        // Bits 0, 2 and 1 are set right after counter, fromSdk and timestamp, marking those
        // primitive fields as present.
        statsuploadrequest.issetBits.set(0, true);
        statsuploadrequest.data = s;
        statsuploadrequest.fromSdk = true;
        statsuploadrequest.issetBits.set(2, true);
        statsuploadrequest.timestamp = System.currentTimeMillis();
        statsuploadrequest.issetBits.set(1, true);
        statsuploadrequest.packageName = cont.getPackageName();
        statsuploadrequest.sourcePackage = "com.xiaomi.xmsf";
        String id;
        // Ids are "<date>-<sequence>", the sequence restarting when the date changes
        synchronized(StatHelper.class)
        {
            // Doing the reset and the increment under one lock keeps two threads crossing a date
            // change from both restarting the count and sharing an id. With the counter at 4 on
            // the same date the id ends in -5; the first call on a new date ends in -1.
            String date = StatHelper.dateFormat.format(Long.valueOf(System.currentTimeMillis()));
            if(!TextUtils.equals(StatHelper.lastDate, date))
            {
                StatHelper.counter.set(0L);
                StatHelper.lastDate = date;
            }
            id = date + "-" + StatHelper.counter.incrementAndGet();
        }
        statsuploadrequest.id = id;
        statsuploadrequest.name = "quality_support";
        return statsuploadrequest;
    }

    /**
     * Deletes children before the directory itself, since a non-empty directory cannot be deleted;
     * delete results are ignored.
     */
    public static void deleteRecursively(File file)
    {
        if(file.isDirectory())
        {
            File children[] = file.listFiles();
            for(int i = 0; i < children.length; i++)
                deleteRecursively(children[i]);

        } else
        if(!file.exists())
            return;
        file.delete();
    }

    /**
     * Ignores null and swallows any exception thrown by close.
     */
    public static void closeQuietly(Closeable closeable)
    {
        if(closeable != null)
            try
            {
                closeable.close();
            }
            catch(Exception exception) { }
    }

    /**
     * Maps 1000, 2000, 3000 and 6000 to E100000, E100001, E100002 and E100003; every other code
     * gives an empty string.
     */
    public static String errorCodeToString(int i)
    {
        if(i == 1000)
            return "E100000";
        if(i == 3000)
            return "E100002";
        if(i == 2000)
            return "E100001";
        return i != 6000 ? "" : "E100003";
    }

    /** The app never reads the IMEI. */
    public static boolean shouldHideImei()
    {
        return true;
    }

    /**
     * Returns the ro.miui.ui.version.name property: empty when unset, null when the reflective
     * read fails.
     */
    public static String getMiuiVersion()
    {
        return getSystemProperty("ro.miui.ui.version.name");
    }

    /**
     * Calls android.os.SystemProperties.get(s, "") by reflection, with "" as the default for unset
     * keys. An Exception is logged and gives null; any other Throwable gives null without logging.
     */
    public static String getSystemProperty(String s)
    {
        try {
            return (String)ReflectUtils.invokeStatic("android.os.SystemProperties", "get", s, "");
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Reads miui.os.Build's static flags by reflection, checking IS_STABLE_VERSION before
     * IS_DEVELOPMENT_VERSION: stable gives "stable", development gives "development", and neither
     * gives "alpha". A failed lookup leaves the level at 0, and a level of 0 or a false isMiui
     * gives an empty string.
     */
    public static synchronized String getMiuiBuildType()
    {
        int i = 0;
        String s = "alpha";
        try {
            Class class1 = Class.forName("miui.os.Build");
            if (class1.getField("IS_STABLE_VERSION").getBoolean(null)) {
                i = 3;
            } else if (class1.getField("IS_DEVELOPMENT_VERSION").getBoolean(null)) {
                i = 2;
            } else {
                i = 1;
            }
        } catch (Exception e) {
        }
        // Level 1 with isMiui true skips both branches and returns the initial "alpha".
        if (!isMiui() || i <= 0) {
            s = "";
        } else if (i >= 2) {
            if (i < 3) {
                return "development";
            } else {
                return "stable";
            }
        }
        return s;
    }

    /**
     * Overwrites the file with s in the platform default charset, creating parent directories
     * first when the file is missing; IOExceptions are logged, not thrown.
     */
    public static void writeStringToFile(File file, String s)
    {
        if(!file.exists())
        {
            Logger.info("mkdir " + file.getAbsolutePath());
            file.getParentFile().mkdirs();
        }
        BufferedWriter bufferedwriter = null;
        try {
            bufferedwriter = new BufferedWriter( new OutputStreamWriter(new FileOutputStream(file)));
            bufferedwriter.write(s);
        } catch (IOException ex) {
            Logger.info("write file :" + file.getAbsolutePath() + " failure :" + ex.getMessage());
        } finally {
            // Closing the BufferedWriter flushes its buffer, so the text reaches the file.
            closeQuietly(bufferedwriter);
        }
    }

    /**
     * True only once getMiuiState has cached 1.
     */
    public static synchronized boolean isMiui()
    {
        return getMiuiState() == 1;
    }
}
