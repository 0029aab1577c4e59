/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package app.events;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import protocol.Protocol;

/** Device facts and the binary coding of the push SDK's structs. */
public final class DeviceUtils {
    /** The initialisation vector of the payload cipher. */
    public static final byte[] AES_IV = new byte[16];

    private DeviceUtils() {
    }

    /** Reads past one value of the given wire type. */
    public static void skipField(Protocol protocol, byte type) throws ListenerException {
        // Only i64, string, struct, map and list values can be skipped here, and any other type
        // throws. Thrift's own skip also reads past bool, byte, double, i16, i32 and set values.
        switch (type) {
            case 10:
                protocol.readI64();
                break;
            case 11:
                protocol.readString();
                break;
            case 12:
                skipStruct(protocol);
                break;
            case 13: {
                MapMeta meta = protocol.readMapBegin();
                for (int i = 0; i < meta.size; i++) {
                    skipField(protocol, meta.keyType);
                    skipField(protocol, meta.valueType);
                }
                break;
            }
            case 15: {
                ListDesc list = protocol.readListBegin();
                for (int i = 0; i < list.size; i++) {
                    skipField(protocol, list.elementType);
                }
                break;
            }
            default:
                throw new ListenerException("unknown field type " + type);
        }
    }

    /** Reads past a whole struct. */
    public static void skipStruct(Protocol protocol) throws ListenerException {
        while (true) {
            FieldDesc field = protocol.readFieldBegin();
            if (field.type == 0) {
                return;
            }
            skipField(protocol, field.type);
        }
    }

    public static byte[] toThriftBytes(Registrable struct) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            struct.register(new Binary(new DataOutputStream(bytes), null));
            return bytes.toByteArray();
        } catch (ListenerException e) {
            return null;
        }
    }

    public static void fromThriftBytes(Registrable struct, byte[] bytes) throws ListenerException {
        struct.unregister(new Binary(null, new DataInputStream(new ByteArrayInputStream(bytes))));
    }

    /** Field 1 is the Wi-Fi network's BSSID; anything else is its SSID. */
    public static String getWifiInfoField(Context context, int field) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        if (info == null) {
            return null;
        }
        return field == 1 ? info.getBSSID() : info.getSSID();
    }

    /** The push SDK's remote configuration cannot be reached: there is none. */
    public static String requestConfig(String key) {
        return null;
    }

    public static String getProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    /** The app reads no IMEI. */
    public static String getImei(Context context) {
        return null;
    }

    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Big-endian binary form: a field is its type byte and id; strings are length and UTF-8. */
    private static final class Binary implements Protocol {
        private final DataOutputStream out;
        private final DataInputStream in;

        Binary(DataOutputStream out, DataInputStream in) {
            this.out = out;
            this.in = in;
        }

        @Override
        public void writeFieldBegin(FieldDesc field) throws ListenerException {
            try {
                out.writeByte(field.type);
                out.writeShort(field.id);
            } catch (IOException e) {
                throw new ListenerException(e.getMessage());
            }
        }

        @Override
        public void writeFieldStop() throws ListenerException {
            try {
                out.writeByte(0);
            } catch (IOException e) {
                throw new ListenerException(e.getMessage());
            }
        }

        @Override
        public void writeListBegin(ListDesc list) throws ListenerException {
            try {
                out.writeByte(list.elementType);
                out.writeInt(list.size);
            } catch (IOException e) {
                throw new ListenerException(e.getMessage());
            }
        }

        @Override
        public void writeMapBegin(MapMeta map) throws ListenerException {
            try {
                out.writeByte(map.keyType);
                out.writeByte(map.valueType);
                out.writeInt(map.size);
            } catch (IOException e) {
                throw new ListenerException(e.getMessage());
            }
        }

        @Override
        public void writeString(String value) throws ListenerException {
            try {
                byte[] b = value.getBytes(StandardCharsets.UTF_8);
                out.writeInt(b.length);
                out.write(b);
            } catch (IOException e) {
                throw new ListenerException(e.getMessage());
            }
        }

        @Override
        public void writeI64(long value) throws ListenerException {
            try {
                out.writeLong(value);
            } catch (IOException e) {
                throw new ListenerException(e.getMessage());
            }
        }

        @Override
        public FieldDesc readFieldBegin() throws ListenerException {
            try {
                byte type = in.readByte();
                return type == 0 ? new FieldDesc((byte) 0, (short) 0) : new FieldDesc(type, in.readShort());
            } catch (IOException e) {
                throw new ListenerException(e.getMessage());
            }
        }

        @Override
        public ListDesc readListBegin() throws ListenerException {
            try {
                return new ListDesc(in.readByte(), in.readInt());
            } catch (IOException e) {
                throw new ListenerException(e.getMessage());
            }
        }

        @Override
        public MapMeta readMapBegin() throws ListenerException {
            try {
                return new MapMeta(in.readByte(), in.readByte(), in.readInt());
            } catch (IOException e) {
                throw new ListenerException(e.getMessage());
            }
        }

        @Override
        public String readString() throws ListenerException {
            try {
                byte[] b = new byte[in.readInt()];
                in.readFully(b);
                return new String(b, StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new ListenerException(e.getMessage());
            }
        }

        @Override
        public long readI64() throws ListenerException {
            try {
                return in.readLong();
            } catch (IOException e) {
                throw new ListenerException(e.getMessage());
            }
        }
    }
}
