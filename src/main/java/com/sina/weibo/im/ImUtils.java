/*
 * Static helpers for an IM module that format byte and long arrays as text, hash bytes and files
 * with SHA-1 or MD5, and convert between longs and 8-byte big-endian arrays. They also read typed
 * values out of HashMaps, build media file paths under the app's files directory, do block reads
 * and writes on files, and report the active network type. No shared mutable state is kept. Each
 * method works on its own arguments, except getDeviceSerial, which creates and stores a serial in
 * SharedPreferences on the first call.
 */
package com.sina.weibo.im;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.sina.weibo.core.utils.FileUtils;
import com.sina.weibo.im.util.MyLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class ImUtils {
   public static final String LOG_TAG = "Util";
   public static String defaultText = "";
 
   /**
    * Duplicate arguments collapse, so toIntSet(3, 3, 5) gives a two-element set; no arguments give
    * an empty set.
    */
   public static Set<Integer> toIntSet(int ...numbers) {
       Set<Integer> result = new HashSet<>();
 
       for(int number : numbers) {
          result.add(number);
       }
 
       return result;
    }
 
   /**
    * True when any bit is shared: value 6 with flag 2 gives true, and a flag of 0 always gives
    * false.
    */
   public static boolean hasFlag(int value, int flag) {
       return (value & flag) != 0;
    }
 
   public static String toDecimalList(byte[] data) {
       return data == null?"":toDecimalCsv(data, data.length);
    }
 
   /**
    * Each byte is widened to a char directly, not decoded as UTF-8, so a negative byte becomes a
    * char in the U+FF80 to U+FFFF range. A length past the array end is clamped to the array
    * length.
    */
   public static String bytesToChars(byte[] bytes, int length) {
       if(bytes == null) {
          return "";
       } else {
          if(length >= bytes.length) {
            length = bytes.length;
          }
 
          StringBuffer buffer = new StringBuffer();
 
          for(int i = 0; i < length; ++i) {
            buffer.append((char)bytes[i]);
          }
 
          return buffer.toString();
       }
    }
 
   /**
    * Takes the text between the first and second underscore: "msg_123" gives 123 and "a_5_6" gives
    * 5. A token with no underscore throws ArrayIndexOutOfBoundsException, and a non-numeric part
    * throws NumberFormatException.
    */
   public static long parseSuffixLong(String token) {
       return Long.valueOf(token.split("_")[1]).longValue();
    }
 
   public static String sha1Hex(byte[] data) {
        try {
           MessageDigest digest = MessageDigest.getInstance("SHA1");
            byte[] shaBytes = digest.digest(data);
           StringBuffer buffer = new StringBuffer();
 
          for(int i = 0; i < shaBytes.length; ++i) {
              // Pads bytes below 16 with a leading zero so every byte gives exactly two hex
              // digits: 0x0A gives "0a", and the full digest is 40 characters.
              if((shaBytes[i] & 255) < 16) {
                 buffer.append('0');
              }
 
              buffer.append(Integer.toHexString(shaBytes[i] & 255));
          }
 
           return buffer.toString();
        } catch (NoSuchAlgorithmException e) {
           MyLog.e("Util", "get SHA1 exception", e);
           return null;
        }
    }
 
   public static String bytesToString(byte[] data) {
       return data == null?"":bytesToChars(data, data.length);
    }
 
   public static boolean isEmptyBytes(byte[] data) {
       return data == null || data.length == 0;
    }
 
   public static String longArrayToCsv(long[] values) {
       return values == null?"":toDecimalCsvLong(values, values.length);
    }
 
   public static String toHexPrefix(byte[] data, int endIndex) {
       return toHexRange(data, 0, endIndex);
    }
 
   /**
    * Returns the raw 16-byte digest, not hex text. Null or empty input gives null instead of the
    * digest of nothing.
    */
   public static byte[] md5(byte[] data) {
       if(isEmptyBytes(data)) {
          return null;
       } else {
            try {
               MessageDigest digest = MessageDigest.getInstance("MD5");
               return digest.digest(data);
            } catch (NoSuchAlgorithmException e) {
               MyLog.e("Util", "get MD5 exception", e);
               return null;
            }
        }
    }
 
   public static Set<Long> toLongSet(long ...values) {
       Set<Long> result = new HashSet<>();

        for (long value : values) {
            result.add(value);
        }
 
       return result;
    }
 
   public static String toHexString(byte[] data) {
       return data == null?"":toHexPrefix(data, data.length);
    }
 
   /**
    * A null context gives an empty builder, so getImagePath, getThumbPath and getAmrPath then
    * return a bare relative name such as "abc.jpg". Callers append to the returned builder, which
    * is why a fresh builder is built on each call.
    */
   public static StringBuilder getPicDirBuilder(Context ctx) {
       if(ctx == null) {
          return new StringBuilder("");
       } else {
          String dir = FileUtils.getFilesDir(ctx) + "/sinaliveskd/pic";
          StringBuilder builder = new StringBuilder(dir);
          // Ensures the directory ends in a slash so that callers can append a file name directly.
          if(!dir.endsWith("/")) {
            builder.append("/");
          }
 
          return builder;
       }
    }
 
   public static String getImagePath(Context ctx, String name) {
       if(TextUtils.isEmpty(name)) {
          return "";
       } else {
          StringBuilder builder = getPicDirBuilder(ctx);
          builder.append(name).append(".jpg");
          return builder.toString();
       }
    }
 
    public static String toDecimalCsv(byte[] data, int endIndex) {
        return toDecimalCsvRange(data, 0, endIndex);
    }
 
   /**
    * beginIndex is used as given while endIndex is clamped to the array length. Each byte is
    * printed as unsigned hex without padding or separators, so 0x0A gives "a" and 0xFF gives "ff".
    */
   public static String toHexRange(byte[] data, int beginIndex, int endIndex) {
       if(data == null) {
          return "";
       } else {
          if(endIndex >= data.length) {
            endIndex = data.length;
          }
 
          StringBuffer buffer = new StringBuffer();
 
          for(int i = beginIndex; i < endIndex; ++i) {
            buffer.append(Integer.toHexString(data[i] & 255));
          }
 
          return buffer.toString();
       }
    }
 
   /**
    * A byte[] value is decoded as UTF-8, and a missing key gives "". If the value is some other
    * type, the failed cast is caught and getLongFromMap is tried instead, so a key holding Long 42
    * gives "42". When that also fails, it gives the default as text.
    */
   public static String getStringOrDefault(HashMap<Integer, Object> values, int key, long defaultValue) {
       String result;
       try {
          byte[] bytes = (byte[])values.get(key);
          if(bytes != null) {
             result = new String(bytes, "UTF-8");
          } else {
             result = "";
          }

        } catch (Exception e) {
          result = String.valueOf(getLongFromMap(values, key, defaultValue));
        }
 
       return result;
    }
 
   public static int lengthOf(byte[] data) {
       return data == null?0:data.length;
    }
 
   /**
    * Keeps only the part before the first space, so "5.2.1 beta" becomes "5.2.1". A space at index
    * 0 is left alone because the check needs index > 0. Returns null if the package is not found.
    */
   public static String getAppVersionName(Context ctx) {
       PackageManager packageManager = ctx.getPackageManager();

       try {
          String name = packageManager.getPackageInfo(ctx.getPackageName(), 0).versionName;
          int separatorIndex = name.indexOf(" ");
          if(separatorIndex > 0) {
              name = name.substring(0, separatorIndex);
          }

          return name;
       } catch (PackageManager.NameNotFoundException e) {
          return null;
       }
    }
 
   public static int countOf(Object[] arr) {
       return arr == null?0:arr.length;
    }
 
   /**
    * Any empty, null or unparsable input, such as "12a" or a value outside int range, gives -1.
    * That means a real -1 cannot be told apart from a failure.
    */
   public static int parseIntOrMinusOne(String source) {
       if(TextUtils.isEmpty(source)) {
          return -1;
       } else {
            try {
               return Integer.valueOf(source).intValue();
            } catch (Exception e) {
               return -1;
            }
        }
    }
 
   public static String getThumbPath(Context ctx, String name) {
       if(TextUtils.isEmpty(name)) {
          return "";
       } else {
          StringBuilder builder = getPicDirBuilder(ctx);
          // Thumbnails share the picture directory and are told apart by the "thumb." prefix, for
          // example ".../pic/thumb.abc.jpg".
          builder.append("thumb.").append(name).append(".jpg");
          return builder.toString();
       }
    }
 
    public static String toDecimalCsvLong(long[] values, int endIndex) {
        return toDecimalCsvLongRange(values, 0, endIndex);
    }
 
   /**
    * Streams the file in 10 KB chunks, so the whole file is never held in memory. A missing
    * algorithm or an OutOfMemoryError gives null. An IOException, including a missing file, is
    * rethrown unchecked through sneakyThrow, so it reaches callers without a throws clause.
    */
   public static String fileSha1(String path) {
       try {
          File file = new File(path);
         FileInputStream is = new FileInputStream(file);

          try {
             MessageDigest digest = MessageDigest.getInstance("SHA-1");
             byte[] buf = new byte[10240];

             while(true) {
                int read = is.read(buf);
                 if (read <= 0) {
                    break;
                 }
 
                 digest.update(buf, 0, read);
             }
 
             byte[] shaBytes = digest.digest();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < shaBytes.length; ++i) {
                if ((shaBytes[i] & 255) < 16) {
                   buffer.append('0');
                }

                buffer.append(Integer.toHexString(shaBytes[i] & 255));
            }

            return buffer.toString();
          } catch (NoSuchAlgorithmException e) {
             MyLog.e("Util", "get SHA1 exception", e);
             return null;
          } catch (OutOfMemoryError e) {
             MyLog.e("Util", "get SHA1 exception", e);
             return null;
          } finally {
            // An IOException from close is caught by the outer handler too, so it is also rethrown
            // unchecked.
            is.close();
          }
       } catch (IOException e) {
          throw sneakyThrow(e);
       }
    }
 
   public static long[] toLongArray(List<Long> elements) {
       if(elements == null) {
          return new long[0];
       } else {
          long[] result = new long[elements.size()];
 
          for(int i = 0; i < elements.size(); ++i) {
             result[i] = ((Long)elements.get(i)).longValue();
          }
 
          return result;
       }
    }
 
   /**
    * ByteBuffer writes big-endian by default, so 1L becomes seven zero bytes followed by 0x01.
    * bytesToLong reverses this.
    */
   public static byte[] longToBytes(long value) {
       ByteBuffer buffer = ByteBuffer.allocate(8);
      buffer.putLong(value);
       return buffer.array();
    }
 
   /**
    * A missing file returns null before any stream is opened. Every read or digest failure is
    * logged and also gives null, so callers cannot tell these cases apart from each other.
    */
   public static byte[] fileMd5(String path) {
        FileInputStream is = null;
        File file = new File(path);
        if(!file.exists()) {
           return null;
        }

        try {
           is = new FileInputStream(file);
           MessageDigest digest = MessageDigest.getInstance("MD5");
           byte[] buf = new byte[10240];

           while(true) {
              int read = is.read(buf);
              if (read <= 0) {
                 // A read count of zero or less marks the end of the stream, so the digest of all
                 // bytes seen so far is returned. The finally block still closes the stream
                 // afterwards.
                 return digest.digest();
              }

              digest.update(buf, 0, read);
           }
        } catch (NoSuchAlgorithmException e) {
           MyLog.e("Util", "get MD5 exception", e);
           return null;
        } catch (OutOfMemoryError e) {
           MyLog.e("Util", "get MD5 exception", e);
           return null;
        } catch (FileNotFoundException e) {
           MyLog.e("Util", "get MD5 exception", e);
           return null;
        } catch (IOException e) {
           MyLog.e("Util", "get MD5 exception", e);
           return null;
        } finally {
           if(is != null) {
              try {
                 is.close();
              } catch (IOException e) {
                 MyLog.e("Util", "get MD5 exception", e);
              }
           }
        }
     }
 
   /**
    * Only the first 8 bytes are read, big-endian, so extra bytes are ignored. Arrays that are null
    * or shorter than 8 give defaultValue.
    */
   public static long bytesToLong(byte[] data, long defaultValue) {
       if(data != null && data.length >= 8) {
          ByteBuffer buffer = ByteBuffer.wrap(data);
         ((Buffer) buffer).clear();

          return buffer.getLong();
       } else {
          return defaultValue;
       }
    }
 
   /**
    * A missing key gives the default. A present key must map to an Integer, or the cast fails.
    */
   public static int getIntOrDefault(HashMap<String, Object> values, String key, int defaultValue) {
       return !values.containsKey(key)?defaultValue:((Integer)values.get(key)).intValue();
    }
 
   public static long getLongOrDefault(HashMap<String, Object> values, String key, long defaultValue) {
       return !values.containsKey(key)?defaultValue:((Long)values.get(key)).longValue();
    }
 
   public static String getStringOrEmpty(HashMap<String, Object> values, String key) {
       return !values.containsKey(key)?"":(String)values.get(key);
    }
 
   /**
    * The serial is made once as an MD5 hex of a random UUID and saved under "key.device_serial".
    * Later calls return the stored value. apply() writes to disk asynchronously, and the in-memory
    * preferences already hold the new value.
    */
   public static String getDeviceSerial(Context ctx) {
       SharedPreferences preferences = ctx.getSharedPreferences(IMConfig.preferencesName, 0);
       String serial = preferences.getString("key.device_serial", "");
       if(TextUtils.isEmpty(serial)) {
          serial = StringHasher.md5Hex(UUID.randomUUID().toString());
          SharedPreferences.Editor editor = preferences.edit();
         editor.putString("key.device_serial", serial);
         editor.apply();
       }
 
       return serial;
    }
 
   /**
    * The target is cleared before the null check on the array, so a null array leaves an empty
    * list, while a null target is left alone.
    */
   public static void copyToList(long[] array, List<Long> target) {
       if(target == null) {
          return;
       }
 
       target.clear();
       if(array == null) {
          return;
       }
 
       for(long value : array) {
          target.add(Long.valueOf(value));
       }
    }
 
    public static Integer[] toIntegerArray(List<Integer> elements) {
        if (elements == null) {
            return new Integer[0];
        } else {
            Integer[] result = new Integer[elements.size()];

            for (int i = 0; i < elements.size(); i++) {
                result[i] = elements.get(i);
            }

            return result;
        }
    }
 
   /**
    * "connectivity" is the connectivity service name. Type 0 is mobile, which is reported by its
    * subtype name, and type 1 is Wi-Fi. A null context, no active network, or any other type gives
    * "NOCONNECTION".
    */
   public static String getNetworkType(Context ctx) {
       if(ctx != null) {
          ConnectivityManager manager = (ConnectivityManager)ctx.getSystemService("connectivity");
         if(manager != null) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if(networkInfo != null) {
               int type = networkInfo.getType();
               if(type == 0) {
                  return networkSubtypeName(networkInfo.getSubtype());
               }
 
               if(type == 1) {
                  return "WiFi";
               }
            }
         }
      }
 
       return "NOCONNECTION";
    }
 
   /**
    * Only a Long value is accepted. It is narrowed with a cast that keeps the low 32 bits, so
    * 4294967297L gives 1. A value of another type is logged and the default is returned.
    */
   public static int getIntFromMap(HashMap<Integer, Object> values, int key, int defaultValue) {
       try {
          Long value = (Long)values.get(key);
          if(value != null) {
             defaultValue = (int)value.longValue();
          }

        } catch (Exception e) {
          MyLog.e("Util", "getInt", e);
        }
 
       return defaultValue;
   }
 
   public static long getLongFromMap(HashMap<Integer, Object> values, int key, long defaultValue) {
       try {
          Long value = (Long)values.get(key);
          if(value != null) {
             defaultValue = value.longValue();
          }

        } catch (Exception e) {
          MyLog.e("Util", "getLong", e);
        }
 
       return defaultValue;
   }
 
   /**
    * Unlike getStringOrDefault, this has no numeric fallback: a missing key or a value that is not
    * a byte[] gives "".
    */
   public static String getStringFromMap(HashMap<Integer, Object> values, int key) {
       String result = "";

        try {
          byte[] bytes = (byte[])values.get(key);
          if(bytes != null) {
             result = new String(bytes, "UTF-8");
          }

        } catch (Exception e) {
          MyLog.e("Util", "getString", e);
        }
 
       return result;
   }
 
   /**
    * Expects pairs of hex digits: "0aff" gives {0x0A, (byte) 0xFF}. The output length is half the
    * string length.
    */
   public static byte[] hexToBytes(String hexString) {
       byte[] result = new byte[hexString.length() / 2];
 
       for(int i = 0; i < hexString.length(); i += 2) {
          result[i / 2] = (byte)(Integer.parseInt(hexString.substring(i, i + 2), 16) & 255);
       }
 
       return result;
    }
 
    public static String getAmrPath(Context ctx, String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        } else {
            StringBuilder builder = getPicDirBuilder(ctx);
            builder.append(name).append(".amr");
            return builder.toString();
        }
    }
 
    /**
     * Reads at most length bytes starting at offset, clamped to the end of the file. For a
     * 100-byte file, offset 90 and length 20 give a 10-byte buffer. An offset at or past the end
     * gives null. An I/O error is logged, and the buffer is returned as it was at that point.
     */
    public static byte[] readFileBlock(String path, long offset, long length) {
        RandomAccessFile file = null;
        byte[] buffer = null;
        try {
            file = new RandomAccessFile(path, "r");
            long fileLength = file.length();
            if (offset >= fileLength) {
                file.close();
                return null;
            }
            file.seek(offset);
            long bufferSize;
            if (offset + length > fileLength) {
                bufferSize = fileLength - offset;
            } else {
                bufferSize = length;
            }
            MyLog.d("Util", "readFileBlock, file length=" + fileLength + ", offset=" + offset + ", length=" + length + ", buffer size=" + bufferSize);
            buffer = new byte[(int) bufferSize];
            // A single read call is made and its count is not checked, so the buffer is returned
            // as allocated.
            file.read(buffer);
        } catch (FileNotFoundException e) {
            MyLog.e("Util", "read file exception", e);
        } catch (IOException e) {
            MyLog.e("Util", "read file exception", e);
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    MyLog.e("Util", "close file exception", e);
                }
            }
        }
        return buffer;
    }
 
    /**
     * Mode "rw" creates the file if it is absent. The first length bytes of buffer are written at
     * offset, and the file grows if the write goes past its end. Errors are only logged.
     */
    public static void writeFileBlock(String path, byte[] buffer, long offset, long length) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "rw");
            file.seek(offset);
            file.write(buffer, 0, (int) length);
        } catch (FileNotFoundException e) {
            MyLog.e("Util", "write file exception", e);
        } catch (IOException e) {
            MyLog.e("Util", "write file exception", e);
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    MyLog.e("Util", "close file exception", e);
                }
            }
        }
    }
 
    public static void prepare(Context applicationContext, long uid) {

    }

    /**
     * Both writers are flushed so the StringWriter holds the whole trace. Closing a StringWriter
     * has no effect on its content, so toString still works after the finally block.
     */
    public static String stackTraceToString(Exception exception) {
        StringWriter writer = null;
        PrintWriter printer = null;
        try {
            writer = new StringWriter();
            printer = new PrintWriter(writer);
            exception.printStackTrace(printer);
            printer.flush();
            writer.flush();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (printer != null) {
                printer.close();
            }
        }
        return writer.toString();
    }
 
    /**
     * Every value, including the last, is followed by a comma: {1, 22} gives "1,22,". endIndex is
     * clamped and beginIndex is not.
     */
    public static String toDecimalCsvLongRange(long[] values, int beginIndex, int endIndex) {
        if (values == null) {
            return "";
        } else {
            if (endIndex >= values.length) {
                endIndex = values.length;
            }
            StringBuffer buffer = new StringBuffer();
            for (int i = beginIndex; i < endIndex; i++) {
                buffer.append(String.valueOf(values[i]));
                buffer.append(",");
            }
            return buffer.toString();
        }
    }
 
    public static String toDecimalCsvRange(byte[] data, int beginIndex, int endIndex) {
        if (data == null) {
            return "";
        } else {
            if (endIndex >= data.length) {
                endIndex = data.length;
            }
            StringBuffer buffer = new StringBuffer();
            for (int i = beginIndex; i < endIndex; i++) {
                // Bytes are masked to unsigned, so {1, -1} gives "1,255,".
                buffer.append(String.valueOf(data[i] & 255));
                buffer.append(",");
            }
            return buffer.toString();
        }
    }
 
   /**
    * The codes follow the Android TelephonyManager network type numbering. Code 0 and any code not
    * listed give "UNKNOWN".
    */
   public static String networkSubtypeName(int subtype) {
       switch(subtype) {
           case 0:
            default:
               return "UNKNOWN";
            case 1:
               return "GPRS";
            case 2:
               return "EDGE";
            case 3:
               return "UMTS";
            case 4:
              return "CDMA";
            case 5:
               return "CDMA - EvDo rev. 0";
            case 6:
               return "CDMA - EvDo rev. A";
            case 7:
              return "CDMA - 1xRTT";
            case 8:
               return "HSDPA";
            case 9:
               return "HSUPA";
            case 10:
               return "HSPA";
            case 11:
              return "iDEN";
            case 12:
               return "CDMA - EvDo rev. B";
            case 13:
               return "LTE";
            case 14:
               return "CDMA - eHRPD";
            case 15:
               return "HSPA+";
       }
    }

    // Rethrows a checked exception without declaring it in the caller's signature.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of type erasure the cast to T is unchecked and does nothing at run time, so the
        // original checked exception is thrown as is. The RuntimeException return type only lets
        // callers write "throw sneakyThrow(e)"; the method never returns.
        throw (T) thrown;
    }
}
