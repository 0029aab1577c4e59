/*
 * Holds one acknowledgement record and converts it to and from a stream of tagged fields on
 * Protocol. Each field is described by a FieldDesc holding a type code and a numeric id.
 * unregister reads fields until a type-0 stop, and register writes the present fields in id order
 * followed by a stop. Both call validate, which requires id. Presence means non-null for object
 * fields and bit 0 of setFields for errorCode. equals, compareTo and toString all use the same has
 * tests, so a field counts only when it is present.
 */
package app.events;

import java.io.Serializable;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import protocol.Protocol;

public final class PushAckNotification implements Registrable, Serializable, Cloneable {
   /**
    * Type codes used throughout are 11 string, 12 nested struct, 10 64-bit integer and 13 map; the
    * short is the field id that unregister switches on.
    */
   public static final FieldDesc APP_ID_FIELD = new FieldDesc((byte)11, (short)4);
   public static final FieldDesc CATEGORY_FIELD = new FieldDesc((byte)11, (short)11);
   public static final FieldDesc DEBUG_FIELD = new FieldDesc((byte)11, (short)1);
   public static final FieldDesc ERROR_CODE_FIELD = new FieldDesc((byte)10, (short)7);
   public static final FieldDesc EXTRA_FIELD = new FieldDesc((byte)13, (short)9);
   public static final FieldDesc ID_FIELD = new FieldDesc((byte)11, (short)3);
   public static final FieldDesc PACKAGE_NAME_FIELD = new FieldDesc((byte)11, (short)10);
   public static final FieldDesc REASON_FIELD = new FieldDesc((byte)11, (short)8);
   public static final FieldDesc TARGET_FIELD = new FieldDesc((byte)12, (short)2);
   public static final FieldDesc TYPE_FIELD = new FieldDesc((byte)11, (short)5);
   public String appId;
   public String category;
   public String debug;
   /**
    * A long cannot be null, so whether errorCode is present is tracked separately in setFields.
    */
   public long errorCode;
   /**
    * Keys and values are both read as strings, and each entry is cast to String when written.
    */
   public HashMap extra;
   public String id;
   public String packageName;
   public String reason;
   /**
    * Bit 0 is the errorCode presence flag. Only unregister sets it, so assigning errorCode
    * directly leaves the field absent for register, equals and compareTo.
    */
   public BitSet setFields = new BitSet(1);
   public Target target;
   public String type;

   public final boolean hasDebug() {
      return this.debug != null;
   }

   @Override
   public final void unregister(Protocol protocol) throws ListenerException {
      // Reads one field per pass; ids may arrive in any order or repeat, and a later value
      // replaces an earlier one.
      while(true) {
         FieldDesc field = protocol.readFieldBegin();
         byte fieldType = field.type;
         // Type 0 marks the end of the struct; validate then throws if id never arrived.
         if (fieldType == 0) {
            this.validate();
            return;
         }

         // A known id with the wrong type code is skipped rather than rejected, leaving that field
         // absent.
         switch(field.id) {
         case 1:
            if (fieldType == 11) {
               this.debug = protocol.readString();
            } else {
               DeviceUtils.skipField(protocol, fieldType);
            }
            break;
         case 2:
            if (fieldType == 12) {
               this.target = new Target();
               this.target.unregister(protocol);
            } else {
               DeviceUtils.skipField(protocol, fieldType);
            }
            break;
         case 3:
            if (fieldType == 11) {
               this.id = protocol.readString();
            } else {
               DeviceUtils.skipField(protocol, fieldType);
            }
            break;
         case 4:
            if (fieldType == 11) {
               this.appId = protocol.readString();
            } else {
               DeviceUtils.skipField(protocol, fieldType);
            }
            break;
         case 5:
            if (fieldType == 11) {
               this.type = protocol.readString();
            } else {
               DeviceUtils.skipField(protocol, fieldType);
            }
            break;
         // No field uses id 6, so it is skipped like any unknown id.
         case 6:
         default:
            DeviceUtils.skipField(protocol, fieldType);
            break;
         case 7:
            if (fieldType == 10) {
               // The presence bit is set together with the value, since 0 is an ordinary error
               // code.
               this.errorCode = protocol.readI64();
               this.setFields.set(0, true);
            } else {
               DeviceUtils.skipField(protocol, fieldType);
            }
            break;
         case 8:
            if (fieldType == 11) {
               this.reason = protocol.readString();
            } else {
               DeviceUtils.skipField(protocol, fieldType);
            }
            break;
         case 9:
            if (fieldType == 13) {
               // Reads size key/value pairs, both as strings, whatever types the map header
               // declares; a new map replaces any earlier one.
               MapMeta mapMeta = protocol.readMapBegin();
               this.extra = new HashMap();

               for(int index = 0; index < mapMeta.size; ++index) {
                  String key = protocol.readString();
                  String value = protocol.readString();
                  this.extra.put(key, value);
               }
            } else {
               DeviceUtils.skipField(protocol, fieldType);
            }
            break;
         case 10:
            if (fieldType == 11) {
               this.packageName = protocol.readString();
            } else {
               DeviceUtils.skipField(protocol, fieldType);
            }
            break;
         case 11:
            if (fieldType == 11) {
               this.category = protocol.readString();
            } else {
               DeviceUtils.skipField(protocol, fieldType);
            }
         }
      }
   }

   @Override
   public final boolean equals(Object o) {
      if (o == null) {
         return false;
      } else if (!(o instanceof PushAckNotification)) {
         return false;
      } else {
         PushAckNotification other = (PushAckNotification)o;
         boolean thisSet = this.hasDebug();
         boolean otherSet = other.hasDebug();
         // Every block follows the same rule. Absent on both sides matches, present on only one
         // side fails, and present on both compares the values. Example: debug null here and "x"
         // on the other record returns false at once.
         if ((thisSet || otherSet) && (!thisSet || !otherSet || !this.debug.equals(other.debug))) {
            return false;
         }

         thisSet = this.hasTarget();
         otherSet = other.hasTarget();
         // Target is compared with contentEquals rather than equals.
         if ((thisSet || otherSet) && (!thisSet || !otherSet || !this.target.contentEquals(other.target))) {
            return false;
         }

         thisSet = this.id != null;
         otherSet = other.id != null;
         if ((thisSet || otherSet) && (!thisSet || !otherSet || !this.id.equals(other.id))) {
            return false;
         }

         thisSet = this.hasAppId();
         otherSet = other.hasAppId();
         if ((thisSet || otherSet) && (!thisSet || !otherSet || !this.appId.equals(other.appId))) {
            return false;
         }

         thisSet = this.hasType();
         otherSet = other.hasType();
         if ((thisSet || otherSet) && (!thisSet || !otherSet || !this.type.equals(other.type))) {
            return false;
         }

         thisSet = this.hasErrorCode();
         otherSet = other.hasErrorCode();
         // Presence comes from the flag bit, so two records that both hold errorCode 0 are unequal
         // when only one of them read it from the stream.
         if ((thisSet || otherSet) && (!thisSet || !otherSet || this.errorCode != other.errorCode)) {
            return false;
         }

         thisSet = this.hasReason();
         otherSet = other.hasReason();
         if ((thisSet || otherSet) && (!thisSet || !otherSet || !this.reason.equals(other.reason))) {
            return false;
         }

         thisSet = this.hasExtra();
         otherSet = other.hasExtra();
         if ((thisSet || otherSet) && (!thisSet || !otherSet || !this.extra.equals(other.extra))) {
            return false;
         }

         thisSet = this.hasPackageName();
         otherSet = other.hasPackageName();
         if ((thisSet || otherSet) && (!thisSet || !otherSet || !this.packageName.equals(other.packageName))) {
            return false;
         }

         thisSet = this.hasCategory();
         otherSet = other.hasCategory();
         if ((thisSet || otherSet) && (!thisSet || !otherSet || !this.category.equals(other.category))) {
            return false;
         }

         return true;
      }
   }

   @Override
   public final int hashCode() {
      return 0;
   }

   public final boolean hasAppId() {
      return this.appId != null;
   }

   public final boolean hasType() {
      return this.type != null;
   }

   /**
    * Reports the flag bit, not the value.
    */
   public final boolean hasErrorCode() {
      return this.setFields.get(0);
   }

   public final boolean hasReason() {
      return this.reason != null;
   }

   public final boolean hasExtra() {
      return this.extra != null;
   }

   public final boolean hasPackageName() {
      return this.packageName != null;
   }

   public final boolean hasCategory() {
      return this.category != null;
   }

   @Override
   public final String toString() {
      // debug and target are printed only when present, while id is always printed, even as null.
      // The separator logic before id adds ", " only when something came before it. Example: with
      // only id and type set, the text is the prefix, then id:…, then , type:…, then ).
      StringBuilder builder = new StringBuilder("XmPushActionAckNotification(");
      boolean first = true;
      if (this.hasDebug()) {
         builder.append("debug:");
         if (this.debug == null) {
            builder.append("null");
         } else {
            builder.append(this.debug);
         }

         first = false;
      }

      if (this.hasTarget()) {
         if (!first) {
            builder.append(", ");
         }

         builder.append("target:");
         if (this.target == null) {
            builder.append("null");
         } else {
            builder.append((Object)this.target);
         }

         // The separator follows target directly because id is always printed next.
         builder.append(", ");
      } else if (!first) {
         builder.append(", ");
      }

      builder.append("id:");
      if (this.id == null) {
         builder.append("null");
      } else {
         builder.append(this.id);
      }

      // Every later field carries its own leading separator, so no first flag is needed from here
      // on.
      if (this.hasAppId()) {
         builder.append(", appId:");
         if (this.appId == null) {
            builder.append("null");
         } else {
            builder.append(this.appId);
         }
      }

      if (this.hasType()) {
         builder.append(", type:");
         if (this.type == null) {
            builder.append("null");
         } else {
            builder.append(this.type);
         }
      }

      if (this.hasErrorCode()) {
         builder.append(", errorCode:");
         builder.append(this.errorCode);
      }

      if (this.hasReason()) {
         builder.append(", reason:");
         if (this.reason == null) {
            builder.append("null");
         } else {
            builder.append(this.reason);
         }
      }

      if (this.hasExtra()) {
         builder.append(", extra:");
         if (this.extra == null) {
            builder.append("null");
         } else {
            builder.append(this.extra);
         }
      }

      if (this.hasPackageName()) {
         builder.append(", packageName:");
         if (this.packageName == null) {
            builder.append("null");
         } else {
            builder.append(this.packageName);
         }
      }

      if (this.hasCategory()) {
         builder.append(", category:");
         if (this.category == null) {
            builder.append("null");
         } else {
            builder.append(this.category);
         }
      }

      builder.append(")");
      return builder.toString();
   }

   /**
    * id is the only required field; the message embeds toString, which prints id:null.
    */
   public final void validate() throws StructException {
      if (this.id == null) {
         throw new StructException("Required field 'id' was not present! Struct: " + this.toString());
      }
   }

   @Override
   public final void register(Protocol protocol) throws ListenerException {
      // Validation comes first, so a record without id writes nothing to the protocol.
      this.validate();
      // Fields are written in ascending id order, and absent fields are left out entirely.
      if (this.debug != null && this.hasDebug()) {
         protocol.writeFieldBegin(DEBUG_FIELD);
         protocol.writeString(this.debug);
      }

      if (this.target != null && this.hasTarget()) {
         protocol.writeFieldBegin(TARGET_FIELD);
         this.target.register(protocol);
      }

      if (this.id != null) {
         protocol.writeFieldBegin(ID_FIELD);
         protocol.writeString(this.id);
      }

      if (this.appId != null && this.hasAppId()) {
         protocol.writeFieldBegin(APP_ID_FIELD);
         protocol.writeString(this.appId);
      }

      if (this.type != null && this.hasType()) {
         protocol.writeFieldBegin(TYPE_FIELD);
         protocol.writeString(this.type);
      }

      // errorCode is written only when its presence bit is set, whatever its value.
      if (this.hasErrorCode()) {
         protocol.writeFieldBegin(ERROR_CODE_FIELD);
         protocol.writeI64(this.errorCode);
      }

      if (this.reason != null && this.hasReason()) {
         protocol.writeFieldBegin(REASON_FIELD);
         protocol.writeString(this.reason);
      }

      if (this.extra != null && this.hasExtra()) {
         protocol.writeFieldBegin(EXTRA_FIELD);
         // The map header declares string keys and values (type 11) plus the entry count; each key
         // is then written before its value.
         protocol.writeMapBegin(new MapMeta((byte)11, (byte)11, this.extra.size()));

         for (Map.Entry entry : (Set<Map.Entry>)this.extra.entrySet()) {
            protocol.writeString((String)entry.getKey());
            protocol.writeString((String)entry.getValue());
         }
      }

      if (this.packageName != null && this.hasPackageName()) {
         protocol.writeFieldBegin(PACKAGE_NAME_FIELD);
         protocol.writeString(this.packageName);
      }

      if (this.category != null && this.hasCategory()) {
         protocol.writeFieldBegin(CATEGORY_FIELD);
         protocol.writeString(this.category);
      }

      // The stop marker is what ends the read loop in unregister.
      protocol.writeFieldStop();
   }

   @Override
   public final int compareTo(Object o) {
      // The cast is unchecked, so an argument of any other type throws ClassCastException.
      PushAckNotification other = (PushAckNotification)o;
      if (!PushAckNotification.class.equals(other.getClass())) {
         return PushAckNotification.class.getName().compareTo(PushAckNotification.class.getName());
      }

      // Fields are compared in id order. Presence is compared first for each field, and absent
      // sorts before present because false sorts before true. Values are compared only when both
      // sides are present. Example: a record without debug sorts before one with debug, whatever
      // its other fields hold.
      int result = Boolean.valueOf(this.hasDebug()).compareTo(other.hasDebug());
      if (result != 0) {
         return result;
      }

      if (this.hasDebug()) {
         result = this.debug.compareTo(other.debug);
         if (result != 0) {
            return result;
         }
      }

      result = Boolean.valueOf(this.hasTarget()).compareTo(other.hasTarget());
      if (result != 0) {
         return result;
      }

      if (this.hasTarget()) {
         // The nested target decides with its own compareTo.
         result = this.target.compareTo(other.target);
         if (result != 0) {
            return result;
         }
      }

      result = Boolean.valueOf(this.id != null).compareTo(other.id != null);
      if (result != 0) {
         return result;
      }

      if (this.id != null) {
         result = this.id.compareTo(other.id);
         if (result != 0) {
            return result;
         }
      }

      result = Boolean.valueOf(this.hasAppId()).compareTo(other.hasAppId());
      if (result != 0) {
         return result;
      }

      if (this.hasAppId()) {
         result = this.appId.compareTo(other.appId);
         if (result != 0) {
            return result;
         }
      }

      result = Boolean.valueOf(this.hasType()).compareTo(other.hasType());
      if (result != 0) {
         return result;
      }

      if (this.hasType()) {
         result = this.type.compareTo(other.type);
         if (result != 0) {
            return result;
         }
      }

      result = Boolean.valueOf(this.hasErrorCode()).compareTo(other.hasErrorCode());
      if (result != 0) {
         return result;
      }

      if (this.hasErrorCode()) {
         // errorCode and extra are compared through SystemUtils helpers.
         result = SystemUtils.compareLong(this.errorCode, other.errorCode);
         if (result != 0) {
            return result;
         }
      }

      result = Boolean.valueOf(this.hasReason()).compareTo(other.hasReason());
      if (result != 0) {
         return result;
      }

      if (this.hasReason()) {
         result = this.reason.compareTo(other.reason);
         if (result != 0) {
            return result;
         }
      }

      result = Boolean.valueOf(this.hasExtra()).compareTo(other.hasExtra());
      if (result != 0) {
         return result;
      }

      if (this.hasExtra()) {
         result = SystemUtils.compareMaps(this.extra, other.extra);
         if (result != 0) {
            return result;
         }
      }

      result = Boolean.valueOf(this.hasPackageName()).compareTo(other.hasPackageName());
      if (result != 0) {
         return result;
      }

      if (this.hasPackageName()) {
         result = this.packageName.compareTo(other.packageName);
         if (result != 0) {
            return result;
         }
      }

      result = Boolean.valueOf(this.hasCategory()).compareTo(other.hasCategory());
      if (result != 0) {
         return result;
      }

      if (this.hasCategory()) {
         result = this.category.compareTo(other.category);
         if (result != 0) {
            return result;
         }
      }

      // Zero means every field matched in both presence and value.
      return 0;
   }

   public final boolean hasTarget() {
      return this.target != null;
   }
}
