package com.tf.common.i18n;

import java.util.HashMap;

/**
 * Maps Windows code page numbers to corresponding charset names.
 */
public final class CodePageMapper {

    /**
     * Built on the first call to getCharsetName and kept from then on.
     */
    private static HashMap<Integer, String> codePageNames = null;
    private static int minCodePage = -1;
    private static int maxCodePage = -1;

    /**
     * Returns the charset name for a Windows code page number. It returns null both for unlisted
     * numbers and for listed ones stored with a null name, so getCharsetName(709) and
     * getCharsetName(1) both return null.
     */
    public static String getEncoding(final int codePage) {
        return getCharsetName(codePage);
    }

    public static String getCharsetName(final int codePage) {

        if(codePageNames == null) {
            // The capacity 200 is rounded up to 256 buckets. At the default load factor of 0.75,
            // the map holds 192 entries before resizing, which is more than the roughly 150 put
            // here.
            HashMap<Integer, String> localeMappingTable = new HashMap<Integer, String>(200);
            // Values are Java encoding names such as Cp037, MS932, ISO8859_1 and UTF8.
            localeMappingTable.put(37, "Cp037"); //IBM EBCDIC US-Canada
            localeMappingTable.put(437, "Cp437"); //OEM United States
            localeMappingTable.put(500, "Cp500"); //IBM EBCDIC International
            // Code page 708 shares ISO8859_6 with 28596.
            localeMappingTable.put(708, "ISO8859_6"); // Arabic ISO 8859-6
            // For keys stored with a null value, get returns null exactly as for a missing key.
            // Only containsKey tells the two apart.
            localeMappingTable.put(709, null); //Arabic ASMO
            localeMappingTable.put(710, null); //Arabic Transparent Arabic
            localeMappingTable.put(720, null); // Arabic Transparent ASMO
            localeMappingTable.put(737, "Cp737"); //OEM Greek 437G
            localeMappingTable.put(775, "Cp775"); //OEM Baltic 
            localeMappingTable.put(850, "Cp850"); //OEM Multilinugal Latin I
            localeMappingTable.put(852, "Cp852"); //OEM Latin II
            localeMappingTable.put(855, "Cp855"); //OEM Cyrillic
            localeMappingTable.put(857, "Cp857"); //OEM Turkish
            localeMappingTable.put(858, "Cp858"); //OEM Multilingual Latin I;
            localeMappingTable.put(860, "Cp860"); //OEM Portuguese
            localeMappingTable.put(861, "Cp861"); //OEM Icelandic
            localeMappingTable.put(862, "Cp862"); //OEM Hebrew
            localeMappingTable.put(863, "Cp863"); //OEM Canadian ( French)
            localeMappingTable.put(864, "Cp864"); //OEM Arabic
            localeMappingTable.put(865, "Cp865"); //OEM Nordic
            localeMappingTable.put(866, "Cp866"); //OEM Russian
            localeMappingTable.put(869, "Cp869"); //OEM Modern Greek
            localeMappingTable.put(870, "Cp870"); //IBM EBCDIC International
            localeMappingTable.put(874, "MS874"); //ANSI/OEM Thai
            localeMappingTable.put(875, "Cp875"); //IBM EBCDIC US-Canada ( Modern Greek)
            localeMappingTable.put(932, "MS932"); //ANSI/OEM Japanese
            localeMappingTable.put(936, "MS936"); //ANSI/OEM Chinese (PRC)
            localeMappingTable.put(949, "MS949"); //ANSI/OEM Korean
            localeMappingTable.put(950, "MS950"); //ANSI/OEM Chinese
            localeMappingTable.put(1026, "Cp1026"); //IBM EBCDIC US-Canada (Turkish)
            localeMappingTable.put(1047, null); //IBM EBCDIC Open Systems
            localeMappingTable.put(1140, "Cp1140"); //IBM EBCDIC US-Canada 
            localeMappingTable.put(1141, "Cp1141"); // IBM EBCDIC Germany
            localeMappingTable.put(1142, "Cp1142"); //IBM EBCDIC  Denmark/Norway
            localeMappingTable.put(1143, "Cp1143"); //IBM EBCDIC Finland/Sweden
            localeMappingTable.put(1144, "Cp1144"); //IBM EBCDIC Italy
            localeMappingTable.put(1145, "Cp1145"); //IBM EBCDIC Latin America/ Spain
            localeMappingTable.put(1146, "Cp1146"); //IBM EBCDIC Unicode
            localeMappingTable.put(1147, "Cp1147"); //IBM EBCDIC France
            localeMappingTable.put(1148, "Cp1148"); //IBM EBCDIC Open	
                                                                            //Systems
            localeMappingTable.put(1149, "Cp1149"); //IBM EBCDIC Icelandic
            // 1200 is little-endian and 1201 big-endian UTF-16. The names state the byte order
            // explicitly.
            localeMappingTable.put(1200, "UTF-16LE"); //Unicode UTF-16, small endian
            localeMappingTable.put(1201, "UTF-16BE"); //Unicode UTF-16, big endian
            localeMappingTable.put(1250, "Cp1250"); //ANSI Central Europe
            localeMappingTable.put(1251, "Cp1251"); //ANSI Cyrillic
            localeMappingTable.put(1252, "Cp1252"); //ANSI Latin I
            localeMappingTable.put(1253, "Cp1253"); //ANSI Greek
            localeMappingTable.put(1254, "Cp1254"); //ANSI Turkish
            localeMappingTable.put(1255, "Cp1255"); //ANSI Hebrew
            localeMappingTable.put(1256, "Cp1256"); //ANSI Arabic
            localeMappingTable.put(1257, "Cp1257"); //ANSI Baltic
            localeMappingTable.put(1258, "Cp1258"); // ANSI/OEM Vietnamese
            localeMappingTable.put(1361, "Johab"); //Korean (Johab)
            localeMappingTable.put(10000, "MacRoman"); //MAC	Roman
            // Mac CJK code pages map to the Windows names: 10001 to MS932, 10002 to MS950, 10003
            // to MS949 and 10008 to MS936.
            localeMappingTable.put(10001, "MS932"); //MAC Japanese
            localeMappingTable.put(10002, "MS950"); //MAC	Tradition-
                                                                                    // al
                                                                                    // Chinese
            localeMappingTable.put(10003, "MS949"); //MAC	Korean
            localeMappingTable.put(10004, "MacArabic"); //MAC Arabic
            localeMappingTable.put(10005, "MacHebrew"); //MAC Hebrew
            localeMappingTable.put(10006, "MacGreek"); //MAC Greek I
            localeMappingTable.put(10007, "MacCyrillic"); //MAC Cyrillic	
            localeMappingTable.put(10008, "MS936"); //MAC Simpili-
                                                                                    // fied
                                                                                    // Chi-
                                                                                    // nese
            localeMappingTable.put(10010, "MacRomania"); //MAC Romania
            localeMappingTable.put(10017, "MacUkraine"); //MAC Ukraine
            localeMappingTable.put(10021, "MacThai"); //MAC	Thai
            localeMappingTable.put(10029, "MacCentralEurope");//	MAC Latin II
            localeMappingTable.put(10079, "MacIceland"); //MAC Icelandic
            localeMappingTable.put(10081, "MacTurkish"); //MAC Turkish
            localeMappingTable.put(10082, "MacCroatian"); //MAC Croatian
            // The UTF-32 code pages have no name here and return null.
            localeMappingTable.put(12000, null); //Unicode UTF-32, small endian
            localeMappingTable.put(12001, null); //Unicode UTF-32, big endian
            localeMappingTable.put(20000, null); //	 CNS Taiwan 
            localeMappingTable.put(20001, null); //TCA Taiwan"
            localeMappingTable.put(20002, null); //Eten Taiwan
            localeMappingTable.put(20003, null); //IBM5550 Taiwan
            localeMappingTable.put(20004, null); //TeleText Taiwan
            localeMappingTable.put(20005, null); //Wang Taiwan
            localeMappingTable.put(20105, null); //IA5 IRV International Aplpha No.5,7bit
            localeMappingTable.put(20106, null); //IA5 German (7-bit)
            localeMappingTable.put(20107, null); //IA5 Swedish (7-bit)
            localeMappingTable.put(20108, null); //IA5 Norwegian (7-bit)
            localeMappingTable.put(20127, "ASCII"); //US-ASCII (7-bit)
            localeMappingTable.put(20261, null); //T.61
            localeMappingTable.put(20269, null); //ISO 6937 Non-Spacing Accent
            localeMappingTable.put(20273, "Cp273"); //IBM EBCDIC Germany
            localeMappingTable.put(20277, "Cp277"); // IBM EBCDIC Denmark/Norway
            localeMappingTable.put(20278, "Cp278"); // IBM EBCDIC Finland/Sweden
            localeMappingTable.put(20280, "Cp280"); // IBM EBCDIC Italy
            localeMappingTable.put(20284, "Cp284"); // IBM EBCDIC Latin America/Spain
            localeMappingTable.put(20285, "Cp285"); // IBM EBCDIC UK
            // Some EBCDIC code pages map to a differently numbered Java name: 20290 to Cp930,
            // 20833 to Cp933, 20880 to Cp1025 and 20905 to Cp1026.
            localeMappingTable.put(20290, "Cp930"); // IBM EBCDIC Japanese Katakana Extended
            localeMappingTable.put(20297, "Cp297"); // IBM EBCDIC France
            localeMappingTable.put(20420, "Cp420");//	 IBM EBCDIC Arabic
            localeMappingTable.put(20423, "Cp875"); // IBM EBCDIC Greek
            localeMappingTable.put(20424, "Cp424"); //IBM EBCDIC Hebrew
            localeMappingTable.put(20833, "Cp933"); //IBM EBCDIC Korean Extended
            localeMappingTable.put(20838, "Cp838"); //IBM EBCDIC Thai
            localeMappingTable.put(20866, "KOI8_R"); //Russian KOI8-R
            localeMappingTable.put(20871, "Cp871"); // IBM EBCDIC Icelandic
            localeMappingTable.put(20880, "Cp1025"); //IBM EBCDIC Cyrillic Russian
            localeMappingTable.put(20905, "Cp1026"); //IBM EBCDIC Turkish
            localeMappingTable.put(20924, null); //IBM Latin-1
            // 20932 shares MS932 with code page 932.
            localeMappingTable.put(20932, "MS932"); //JIS X 0208-199
            localeMappingTable.put(20936, "EUC_CN"); //Simplified Chinese	
                                                                                    // (GB2312)
            localeMappingTable.put(21025, null); //IBM EBCDIC	 Cyrillic Serbian-		
                                                                                    // Bulgarian
            localeMappingTable.put(21027, null); // (deprecated)
            localeMappingTable.put(21866, null); //Ukrainian (KOI8-U)
            localeMappingTable.put(28591, "ISO8859_1"); //ISO 8859-1 Latin I
            localeMappingTable.put(28592, "ISO8859_2"); //ISO 8859-2 Central Europe
            localeMappingTable.put(28593, "ISO8859_3"); //ISO 8859-3 Latin 3
            localeMappingTable.put(28594, "ISO8859_4"); //ISO 8859-4 Baltic
            localeMappingTable.put(28595, "ISO8859_5"); //ISO 8859-5 Cyrillic
            localeMappingTable.put(28596, "ISO8859_6"); //ISO 8859-6 Arabic
            localeMappingTable.put(28597, "ISO8859_7"); // ISO 8859-7 Greek
            localeMappingTable.put(28598, "ISO8859_8"); // ISO 8859-8 Hebrew
            localeMappingTable.put(28599, "ISO8859_9"); // ISO 8859-9 Latin 5
            localeMappingTable.put(28605, "ISO8859_15"); //ISO 8859-15 Latin 9
            localeMappingTable.put(29001, null); //Europa 3
            // 38598 shares ISO8859_8 with 28598, so both give the same name.
            localeMappingTable.put(38598, "ISO8859_8"); //ISO 8859-8 Hebrew
            // All three ISO 2022 Japanese variants map to the single name ISO2022JP, and 50227 and
            // 50229 both map to ISO2022CN.
            localeMappingTable.put(50220, "ISO2022JP"); // ISO 2022 Japanese JIS X 0208-1990& 12-1990
            localeMappingTable.put(50221, "ISO2022JP"); //  ISO 2022 Japanese JIS X 0202-1991
            localeMappingTable.put(50222, "ISO2022JP"); //ISO 2022 Japanese JIS X 0201-1989
            localeMappingTable.put(50225, "ISO2022KR"); //ISO 2022 Korean
            localeMappingTable.put(50227, "ISO2022CN"); //ISO 2022 Simplified Chinese
            localeMappingTable.put(50229, "ISO2022CN"); //ISO 2022 Traditional Chinese
            // These EBCDIC CJK code pages map to the Windows double-byte names MS932, MS949, MS936
            // and MS950, except 50936, which maps to GBK.
            localeMappingTable.put(50930, "MS932"); //EBCDIC Japanese (Katakana) Extended
            localeMappingTable.put(50931, "MS932"); //EBCDIC US-Canada and Japanese
            localeMappingTable.put(50933, "MS949"); //EBCDIC Korean Extended and Korean
            localeMappingTable.put(50935, "MS936"); //EBCDIC Simpli-fied Chinese extended and simplified Chinese
            localeMappingTable.put(50936, "GBK"); //EBCDIC Simplified Chinese
            localeMappingTable.put(50937, "MS950"); //EBCDIC US-Canada and Traditional Chinese
            localeMappingTable.put(50939, "MS932"); //EBCDIC Japanese (Latin) Extended and Japanese
            localeMappingTable.put(51932, "EUC_JP"); //EUC Japanese
            localeMappingTable.put(51936, "EUC_CN"); //EUC Simplified Chinese
            localeMappingTable.put(51949, "EUC_KR"); //EUC Korean
            localeMappingTable.put(51950, "EUC_TW"); //EUC Taiwan
            // HZ-GB2312 maps to MS936 here.
            localeMappingTable.put(52936, "MS936"); //HZ-GB2312 Simplified Chinese 
            localeMappingTable.put(54936, "GB18030"); //GB18030 Simplified Chinese (4 Byte)
            // Every ISCII code page from 57002 to 57011 maps to ISCII91, so the script cannot be
            // recovered from the name.
            localeMappingTable.put(57002, "ISCII91"); //ISCII Devanagari
            localeMappingTable.put(57003, "ISCII91"); //ISCII Bengali
            localeMappingTable.put(57004, "ISCII91"); //ISCII Tamil
            localeMappingTable.put(57005, "ISCII91"); //ISCII Telugu
            localeMappingTable.put(57006, "ISCII91"); //ISCII Assamese
            localeMappingTable.put(57007, "ISCII91"); //ISCII Oriya
            localeMappingTable.put(57008, "ISCII91"); //ISCII Karnada
            localeMappingTable.put(57009, "ISCII91"); //ISCII Malayalam
            localeMappingTable.put(57010, "ISCII91"); //ISCII Gujarati
            localeMappingTable.put(57011, "ISCII91"); //ISCII Punjabi
            localeMappingTable.put(65000, null); //(deprecated)
            localeMappingTable.put(65001, "UTF8"); //Unicode UTF-8
            
            // 78 maps to MS932, the same name as 932, 10001 and others.
            localeMappingTable.put(78, "MS932");
            
            // Assigned only after every entry is put, so later calls skip the build and read the
            // finished table.
            codePageNames = localeMappingTable;
        }
        // codePage is boxed to Integer for the lookup. The result is null for any number not
        // listed.
        return codePageNames.get(codePage);
       
    }

}
