/*
 * Validates serials of five dash-separated pieces and 29 characters. The pieces are joined,
 * permuted by reordering and partly decoded with TextEncoder, and the decoded fields plus two
 * checksum results are packed into a SerialInfo. validate and validateOldVersion share the format
 * checks but read different field layouts and checksums. Failures caught in the parsers yield a
 * SerialInfo from its no-argument constructor.
 */
package com.seltatec.sdk.serial;

public class TFSerial {

    public static SerialInfo validate(String serial) {
        // With exactly four dashes the joined text has 25 characters, the length reordering reads.
        String array[] = serial.split("-");

        if (array.length != 5)
            return SerialInfo.getInvalidSerialInfo();
        if (serial.length() != 29)
            return SerialInfo.getInvalidSerialInfo();

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < array.length; i++) {
            sb.append(array[i]);
        }

        return getSerialInfo(reordering(sb.toString()));
    }
    
  /**
   * use serial number validate; the second argument is not used.
   * @param serial
   * @param name
   */
    public static SerialInfo validate(String serial, String name) {
    	return validate(serial);
    }
    
  /**
   * use old version serial validate.
   * @param serial
   */
    public static SerialInfo validateOldVersion(String serial) {
        String array[] = serial.split("-");

        if (array.length != 5) {
            return SerialInfo.getInvalidSerialInfo();
        }
        if (serial.length() != 29) {
            return SerialInfo.getInvalidSerialInfo();
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < array.length; i++) {
            sb.append(array[i]);
        }
        return getOldSerialInfo(reordering(sb.toString()));
    }

    private static SerialInfo getSerialInfo(String serial) {
        try {
            TextEncoder enc = new TextEncoder();

            // Characters 21 to 24 of the reordered text decode with the default offset of 1 to a
            // decimal number, which then serves as the decode offset for the first 21 characters.
            int key3678 = Integer.parseInt(enc.decode(serial.substring(21, 25)));

            String decryptString = enc.decode(serial.substring(0, 21), key3678);

            // Characters 14 to 20 are read as a hexadecimal number.
            int random = Integer.parseInt(decryptString.substring(14, 21), 16);

            String Kode = decryptString.substring(0, 3);
            String Type = decryptString.substring(3, 4);
            String Revision = decryptString.substring(4, 5);
            String IosType = decryptString.substring(5, 7);
            String SubType = decryptString.substring(7, 9);
            
            String Date = decryptString.substring(9, 10);
            String Month = decryptString.substring(10, 11);
            String Year = decryptString.substring(11, 12);
            String CheckCode = decryptString.substring(12, 13);
            String Random = decryptString.substring(13, 14);

            String checkCode = "";
            // First checksum: the char codes of characters 0 to 6 are summed, taken mod 31 and
            // passed through SerialDate.TFDay, and the result must equal character 12.
            int sum = decryptString.charAt(0) + 0;
            sum += decryptString.charAt(1);
            sum += decryptString.charAt(2);
            sum += decryptString.charAt(3);
            sum += decryptString.charAt(4);
            sum += decryptString.charAt(5);
            sum += decryptString.charAt(6);

            int sum2 = sum % 31;
            checkCode = SerialDate.TFDay("" + sum2);

            String random2 = "";
            int sum3 = decryptString.charAt(9) + 0;
            sum3 += decryptString.charAt(10);
            sum3 += decryptString.charAt(11);

            // The second checksum mixes characters 9 to 11 with the key offset and the hex number
            // before the mod 31; its result must equal character 13.
            sum3 += key3678;
            sum3 += random;

            sum3 = sum3 % 31;
            random2 = SerialDate.TFDay("" + sum3);

            boolean isValid = false;
            
            // Both checks must pass; otherwise the parsed fields are still returned, with isValid
            // false.
            if (CheckCode.equals(checkCode) && Random.equals(random2)) {
                isValid = true;
            }
            
            SerialInfo serialInfo = new SerialInfo(Kode, Type, Revision, IosType, SubType, Date, Month, Year,
                    random, isValid, false);

            return serialInfo;
        } catch (Exception e) {
        }
        // Reached only when parsing threw; any exception type is caught above.
        SerialInfo serialInfo = new SerialInfo();
        return serialInfo;
    }

    private static SerialInfo getOldSerialInfo(String serial) {
        TextEncoder enc = new TextEncoder();

        try {
            // Old layout: the last two reordered characters must read "NC" literally, characters
            // 19 to 22 give the key offset and only the first 19 are decoded.
            String NCCode = serial.substring(23, 25);
            int key3678 = Integer.parseInt(enc.decode(serial.substring(19, 23)));

            String decryptString = enc.decode(serial.substring(0, 19), key3678);

            // Unlike the new layout, this number is decimal and five characters long.
            int random = Integer.parseInt(decryptString.substring(14, 19));

            String CPID = decryptString.substring(0, 2);
            String PType = decryptString.substring(2, 3);
            String PVersion = decryptString.substring(3, 4);
            String Serial = decryptString.substring(4, 6);
            // Character 6 is summed into the checksum below but not stored in any field.
            String CIP = decryptString.substring(7, 9);
            String validDays = decryptString.substring(9, 10);
            String Month = decryptString.substring(10, 11);
            String Year = decryptString.substring(11, 12);
            String CheckCode = decryptString.substring(12, 13);
            String Random = decryptString.substring(13, 14);

            String checkCode = "";
            int sum = decryptString.charAt(0) + 0;
            sum += decryptString.charAt(1);
            sum += decryptString.charAt(2);
            sum += decryptString.charAt(3);
            sum += decryptString.charAt(4);
            sum += decryptString.charAt(5);
            sum += decryptString.charAt(6);

            int sum2 = sum % 31;
            checkCode = SerialDate.TFDay("" + sum2);
            // The second check here depends only on that number mod 31.
            String random2 = SerialDate.TFDay("" + (random % 31));

            boolean isValid = false;
            
            if (NCCode.equals("NC") && CheckCode.equals(checkCode) && Random.equals(random2)) {
                isValid = true;
            }
            SerialInfo serialInfo = new SerialInfo(CPID, PType, PVersion, Serial, CIP, validDays, Month, Year, random,
                    isValid, true);
            return serialInfo;
        } catch (NumberFormatException e) {
        }
        // Only NumberFormatException is caught above, so other exceptions reach the caller.
        SerialInfo serialInfo = new SerialInfo();
        return serialInfo;
    }    
    
    /**
     * Output position k takes the character at the k-th listed index; the 25 indices cover 0 to 24
     * once each, so the input needs at least 25 characters.
     */
    private static String reordering(String data) {
        StringBuffer sb = new StringBuffer();
        sb.append(data.charAt(23));
        sb.append(data.charAt(2));
        sb.append(data.charAt(13));
        sb.append(data.charAt(17));
        sb.append(data.charAt(10));
        sb.append(data.charAt(7));
        sb.append(data.charAt(4));
        sb.append(data.charAt(21));
        sb.append(data.charAt(9));
        sb.append(data.charAt(16));
        sb.append(data.charAt(19));
        sb.append(data.charAt(22));
        sb.append(data.charAt(3));
        sb.append(data.charAt(15));
        sb.append(data.charAt(24));
        sb.append(data.charAt(18));
        sb.append(data.charAt(12));
        sb.append(data.charAt(6));
        sb.append(data.charAt(0));
        sb.append(data.charAt(11));
        sb.append(data.charAt(1));
        sb.append(data.charAt(8));
        sb.append(data.charAt(20));
        sb.append(data.charAt(5));
        sb.append(data.charAt(14));
        return sb.toString();
    }
}
