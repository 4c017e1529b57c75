package cn.selvarel.ecc.util;

import java.io.ByteArrayOutputStream;

/**
 * 16进制编解码工具类
 * 
 */
public final class HexCodec {
    /**
     * 16进制表示的字符
     * 
     */
    public static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Wrap length is one more than the array length, so the newline branch never fires and output
     * is one unbroken line of uppercase digits, two per byte.
     */
    public static String toHexString(byte[] data) {
        String divider = "";
        int wrap = 0;
        wrap = data.length + 1;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i != 0 && i % wrap == 0) {
                sb.append("\n");
            }
            // Masking before the shift keeps a negative byte from sign-extending, so 0xA7 gives a
            // high index of 10, not a negative one.
            int high = (data[i] & 0xf0 /* 这里需要对0xf0做预算处理 */) >> 4;
            int low = data[i] & 0xf;
            // 使用高4位的值在HEX_DIGITS中的索引值取得字符
            String tmp = "";
            tmp = tmp + HEX_DIGITS[high];
            // 使用低4位的值在HEX_DIGITS中的索引值取得字符
            tmp = tmp + HEX_DIGITS[low];
            sb.append(tmp);
            // 分隔符
            sb.append(divider);
        }
        return sb.toString();
    }
    
    /**
     * Lowercases first so 'A'-'F' take the 'a'-'f' branch; any other non-digit character yields a
     * wrong nibble rather than an error.
     */
    public static byte[] fromHexString(String hex){
        hex = hex.toLowerCase();
        String divider="";
        // The divider is always empty, so only the first branch runs; the split branch below is
        // never reached.
        if(divider.equals("")){
           // An odd-length string silently drops its last character, e.g. "abc" gives one byte.
           byte[] output = new byte[hex.length()/2];  
            for (int i = 0; i < output.length; i++) {  
               if((int)hex.charAt(i<<1)>=(int)'a'&&(int)hex.charAt(i<<1)<=(int)'f'){
            	   // The high nibble is shifted into place first; adding the low nibble next
            	   // cannot carry since it is at most 15.
            	   output[i] = (byte) ((byte) ((int)hex.charAt(i<<1)-(int)'a'+10)<<4);
               }else{
            	   output[i] = (byte) ((byte) ((int)hex.charAt(i<<1)-(int)'0')<<4);
               }
               if((int)hex.charAt((i<<1)+1)>=(int)'a'&&(int)hex.charAt((i<<1)+1)<=(int)'f'){
            	   output[i] += (byte)(((byte) ((int)hex.charAt((i<<1)+1)-(int)'a'+10)));
               }else{
            	   output[i] += (byte)(((byte) ((int)hex.charAt((i<<1)+1)-(int)'0')));
               }
            }  
           return output;
        }else{
    	ByteArrayOutputStream os = new ByteArrayOutputStream();
    	// Splitting on the empty string yields single characters, so charAt(1) below would be out
    	// of range.
    	String[] arr = hex.split("");
        for(int i = 0; i<arr.length; i++){
        	if(arr[i].trim().equals("")){
        		continue;
        	}
        	arr[i] = arr[i].toLowerCase();
        	byte high=0, low=0;
        	if((int)arr[i].charAt(0)>=(int)'a'&&(int)arr[i].charAt(0)<=(int)'f'){
        		high = (byte) ((byte) ((int)arr[i].charAt(0)-(int)'a'+10)<<4);
            }else{
            	high = (byte) ((byte) ((int)arr[i].charAt(0)-(int)'0')<<4);
            }
        	if((int)arr[i].charAt(1)>=(int)'a'&&(int)arr[i].charAt(1)<=(int)'f'){
        		low = (byte) (((byte)(((int)arr[i].charAt(1)-(int)'a'+10))));
        	}else{
        		low = (byte) (((byte)((int)arr[i].charAt(1)-(int)'0')));
        	}
        	os.write(high + low);
        }
        return os.toByteArray();
        }
    }

    /**
     * Copies {@code to} bytes of the specified array, starting at index
     * {@code from}, into a new array of length {@code to}.
     * 
     * 
     * @param original
     *            the array from which data is copied.
     * @param from
     *            the initial index of the range to be copied, inclusive.
     * @param to
     *            the number of bytes to copy.
     * @return a byte array of length {@code to}.
     */
    public static byte[] copyOfRange(byte[] original, int from, int to) {
        // The third argument is a length, not an end index: copyOfRange(a, 4, 2) returns a[4] and
        // a[5].
        byte[] value = new byte[to];
        System.arraycopy(original, from, value, 0, to);
        return value;
    }

}
