/*
 * Converts spreadsheet date serial numbers in the 1900 and 1904 date systems to and from Gregorian
 * dates, times of day, Calendar objects, weekdays and a lunar year/month/day count. Gregorian
 * conversions use the integer Julian Day Number algorithm, offset so that 1900-system serial 1 is
 * 1900-01-01 and 1904-system serial 0 is 1904-01-01. The 1900 side treats serial 60 as a day,
 * February 29, 1900, and shifts every later serial up by one. The fractional part of a serial is
 * the time of day, as a share of 86400000 milliseconds. The lunar methods come in two forms: one
 * counts through a repeating 30-year cycle, and one looks up a precomputed table that falls back
 * to the cycle past its end. All members are static and share only constant tables, so no call
 * order is needed.
 */
package com.tf.spreadsheet.doc.format;

import java.util.Calendar;
import java.util.GregorianCalendar;

import lombok.SneakyThrows;

public final class SpreadsheetDateConverter {
  /**
   * Thirty year lengths, eleven of them 355 days, giving a 10631-day cycle. The lunar loops step
   * through them with a modulo index, so the cycle restarts at index 0 after every thirty years.
   */
  private static final int[] islamicYearLengths = { 354, 355, 354, 354, 355, 354, 355, 354, 354, 355, 354, 354, 355, 354, 354,
      355, 354, 355, 354, 354, 355, 354, 354, 355, 354, 355, 354, 354, 355, 354 };

  /**
   * Lengths of the first eleven months, alternating 30 and 29 and summing to 325. The twelfth
   * month gets what is left: 29 days in a 354-day year and 30 in a 355-day year. The month loops
   * stop after eleven steps, so they never index past this array.
   */
  private static final int[] islamicMonthLengths = { 30, 29, 30, 29, 30, 29, 30, 29, 30, 29, 30 };

  /**
   * Row n stands for lunar year 1317 + n and column m holds the table day count x on which month m
   * + 1 begins; there are 137 rows. Lookups only scan downward, so values must rise along each row
   * and from one row to the next. Row 0 begins its ninth month at 3 and holds 0 for the months
   * before it.
   */
  private static final int[][] cumulativeDayOffsets = { { 0, 0, 0, 0, 0, 0, 0, 0, 3, 33, 62, 92, }, { 121, 150, 180, 210, 239, 268, 298, 328, 358, 387, 417, 446, },
      { 475, 505, 534, 563, 593, 622, 652, 682, 712, 741, 771, 801, }, { 830, 859, 889, 918, 947, 977, 1006, 1036, 1066, 1095, 1125, 1155, },
      { 1185, 1214, 1243, 1273, 1302, 1331, 1361, 1390, 1420, 1449, 1479, 1509, }, { 1539, 1568, 1598, 1627, 1657, 1686, 1715, 1745, 1774, 1804, 1833, 1863, },
      { 1893, 1922, 1952, 1982, 2011, 2041, 2070, 2099, 2129, 2158, 2188, 2217, }, { 2247, 2276, 2306, 2336, 2365, 2395, 2425, 2454, 2483, 2513, 2542, 2572, },
      { 2601, 2631, 2660, 2690, 2719, 2749, 2779, 2808, 2838, 2867, 2897, 2926, }, { 2956, 2985, 3015, 3044, 3074, 3103, 3133, 3162, 3192, 3222, 3251, 3281, },
      { 3311, 3340, 3369, 3399, 3428, 3457, 3487, 3516, 3546, 3576, 3606, 3635, },
      { 3665, 3695, 3724, 3753, 3783, 3812, 3841, 3871, 3900, 3930, 3960, 3989, },
      { 4019, 4049, 4079, 4108, 4137, 4167, 4196, 4225, 4255, 4284, 4314, 4343, },
      { 4373, 4403, 4433, 4462, 4492, 4521, 4551, 4580, 4609, 4639, 4668, 4698, },
      { 4727, 4757, 4787, 4817, 4846, 4876, 4905, 4935, 4964, 4993, 5023, 5052, },
      { 5082, 5111, 5141, 5171, 5200, 5230, 5260, 5289, 5319, 5348, 5377, 5407, },
      { 5436, 5466, 5495, 5525, 5554, 5584, 5614, 5643, 5673, 5702, 5732, 5761, },
      { 5791, 5820, 5850, 5879, 5909, 5938, 5968, 5997, 6027, 6057, 6086, 6116, },
      { 6145, 6175, 6204, 6234, 6263, 6293, 6322, 6352, 6381, 6411, 6440, 6470, },
      { 6500, 6529, 6559, 6588, 6618, 6647, 6677, 6706, 6735, 6765, 6794, 6824, },
      { 6854, 6883, 6913, 6943, 6972, 7002, 7031, 7061, 7090, 7119, 7149, 7178, },
      { 7208, 7237, 7267, 7297, 7327, 7356, 7386, 7415, 7445, 7474, 7503, 7533, },
      { 7562, 7592, 7621, 7651, 7681, 7711, 7740, 7770, 7799, 7829, 7858, 7887, },
      { 7917, 7946, 7975, 8005, 8035, 8064, 8094, 8124, 8154, 8183, 8213, 8242, },
      { 8271, 8301, 8330, 8360, 8389, 8419, 8448, 8478, 8508, 8537, 8567, 8597, },
      { 8626, 8655, 8685, 8714, 8744, 8773, 8803, 8832, 8862, 8891, 8921, 8951, },
      { 8980, 9010, 9039, 9069, 9098, 9128, 9157, 9187, 9216, 9246, 9275, 9305, },
      { 9334, 9364, 9394, 9423, 9453, 9482, 9512, 9541, 9571, 9600, 9629, 9659, },
      { 9688, 9718, 9748, 9777, 9807, 9837, 9866, 9896, 9925, 9955, 9984, 10013, },
      { 10043, 10072, 10102, 10131, 10161, 10191, 10221, 10250, 10280, 10309, 10339, 10368, },
      { 10397, 10427, 10456, 10486, 10515, 10545, 10575, 10605, 10634, 10664, 10693, 10723, },
      { 10752, 10781, 10811, 10840, 10869, 10899, 10929, 10958, 10988, 11018, 11048, 11077, },
      { 11107, 11136, 11165, 11195, 11224, 11253, 11283, 11313, 11342, 11372, 11402, 11432, },
      { 11461, 11491, 11520, 11549, 11579, 11608, 11637, 11667, 11696, 11726, 11756, 11786, },
      { 11815, 11845, 11874, 11904, 11933, 11963, 11992, 12022, 12051, 12080, 12110, 12140, },
      { 12169, 12199, 12229, 12258, 12288, 12317, 12347, 12376, 12406, 12435, 12465, 12494, },
      { 12523, 12553, 12583, 12612, 12642, 12672, 12701, 12731, 12760, 12790, 12819, 12849, },
      { 12878, 12907, 12937, 12966, 12996, 13026, 13055, 13085, 13115, 13144, 13174, 13203, },
      { 13233, 13262, 13291, 13321, 13350, 13380, 13409, 13439, 13469, 13498, 13528, 13558, },
      { 13587, 13617, 13646, 13675, 13705, 13734, 13763, 13793, 13823, 13852, 13882, 13912, },
      { 13942, 13971, 14001, 14030, 14059, 14089, 14118, 14147, 14177, 14207, 14236, 14266, },
      { 14296, 14326, 14355, 14385, 14414, 14443, 14473, 14502, 14531, 14561, 14590, 14620, },
      { 14650, 14680, 14709, 14739, 14769, 14798, 14827, 14857, 14886, 14915, 14945, 14974, },
      { 15004, 15034, 15063, 15093, 15123, 15152, 15182, 15211, 15241, 15270, 15300, 15329, },
      { 15358, 15388, 15417, 15447, 15477, 15506, 15536, 15566, 15595, 15625, 15654, 15684, },
      { 15713, 15742, 15772, 15801, 15831, 15860, 15890, 15920, 15949, 15979, 16009, 16038, },
      { 16068, 16097, 16127, 16156, 16185, 16215, 16244, 16274, 16303, 16333, 16363, 16392, },
      { 16422, 16452, 16481, 16511, 16540, 16569, 16599, 16628, 16658, 16687, 16717, 16746, },
      { 16776, 16806, 16836, 16865, 16895, 16924, 16953, 16983, 17012, 17041, 17071, 17100, },
      { 17130, 17160, 17190, 17220, 17249, 17279, 17308, 17337, 17367, 17396, 17425, 17455, },
      { 17484, 17514, 17544, 17574, 17603, 17633, 17663, 17692, 17721, 17751, 17780, 17809, },
      { 17839, 17868, 17898, 17928, 17957, 17987, 18017, 18046, 18076, 18105, 18135, 18164, },
      { 18193, 18223, 18252, 18282, 18311, 18341, 18371, 18401, 18430, 18460, 18489, 18519, },
      { 18548, 18577, 18607, 18636, 18666, 18695, 18725, 18755, 18784, 18814, 18843, 18873, },
      { 18903, 18932, 18962, 18991, 19020, 19050, 19079, 19109, 19138, 19168, 19197, 19227, },
      { 19257, 19286, 19316, 19346, 19375, 19405, 19434, 19463, 19493, 19522, 19552, 19581, },
      { 19611, 19641, 19670, 19700, 19730, 19759, 19789, 19818, 19847, 19877, 19906, 19935, },
      { 19965, 19995, 20024, 20054, 20084, 20114, 20143, 20173, 20202, 20231, 20261, 20290, },
      { 20319, 20349, 20378, 20408, 20438, 20468, 20497, 20527, 20557, 20586, 20615, 20645, },
      { 20674, 20703, 20733, 20762, 20792, 20822, 20851, 20881, 20911, 20940, 20970, 20999, },
      { 21029, 21058, 21087, 21117, 21146, 21176, 21205, 21235, 21265, 21295, 21324, 21354, },
      { 21383, 21413, 21442, 21471, 21501, 21530, 21560, 21589, 21619, 21649, 21678, 21708, },
      { 21738, 21767, 21797, 21826, 21855, 21885, 21914, 21944, 21973, 22003, 22032, 22062, },
      { 22092, 22121, 22151, 22180, 22210, 22239, 22269, 22298, 22328, 22357, 22387, 22416, },
      { 22446, 22475, 22505, 22535, 22564, 22594, 22623, 22653, 22683, 22712, 22741, 22771, },
      { 22800, 22829, 22859, 22889, 22918, 22948, 22978, 23007, 23037, 23067, 23096, 23125, },
      { 23155, 23184, 23213, 23243, 23272, 23302, 23332, 23362, 23391, 23421, 23451, 23480, },
      { 23509, 23539, 23568, 23597, 23627, 23656, 23686, 23716, 23745, 23775, 23805, 23835, },
      { 23864, 23893, 23923, 23952, 23981, 24011, 24040, 24070, 24099, 24129, 24159, 24189, },
      { 24218, 24248, 24277, 24307, 24336, 24365, 24395, 24424, 24454, 24483, 24513, 24543, },
      { 24572, 24602, 24632, 24661, 24691, 24720, 24749, 24779, 24808, 24838, 24867, 24897, },
      { 24926, 24956, 24986, 25015, 25045, 25074, 25104, 25133, 25163, 25192, 25222, 25251, },
      { 25281, 25310, 25340, 25369, 25399, 25429, 25458, 25488, 25517, 25547, 25576, 25606, },
      { 25635, 25665, 25694, 25724, 25753, 25783, 25812, 25842, 25872, 25901, 25931, 25960, },
      { 25990, 26019, 26049, 26078, 26107, 26137, 26166, 26196, 26226, 26256, 26285, 26315, },
      { 26345, 26374, 26403, 26433, 26462, 26491, 26521, 26550, 26580, 26610, 26639, 26669, },
      { 26699, 26729, 26758, 26787, 26817, 26846, 26875, 26905, 26934, 26964, 26993, 27023, },
      { 27053, 27083, 27112, 27142, 27171, 27201, 27230, 27259, 27289, 27318, 27348, 27377, },
      { 27407, 27437, 27466, 27496, 27526, 27555, 27585, 27614, 27643, 27673, 27702, 27732, },
      { 27761, 27791, 27820, 27850, 27880, 27910, 27939, 27969, 27998, 28027, 28057, 28086, },
      { 28116, 28145, 28175, 28204, 28234, 28264, 28293, 28323, 28352, 28382, 28411, 28441, },
      { 28470, 28500, 28529, 28559, 28588, 28618, 28647, 28677, 28707, 28736, 28766, 28795, },
      { 28825, 28854, 28884, 28913, 28943, 28972, 29002, 29031, 29061, 29090, 29120, 29150, },
      { 29179, 29209, 29238, 29268, 29297, 29327, 29356, 29385, 29415, 29444, 29474, 29504, },
      { 29533, 29563, 29593, 29622, 29652, 29681, 29711, 29740, 29769, 29799, 29828, 29858, },
      { 29887, 29917, 29947, 29977, 30006, 30036, 30065, 30095, 30124, 30153, 30183, 30212, },
      { 30242, 30271, 30301, 30331, 30361, 30390, 30420, 30449, 30479, 30508, 30537, 30567, },
      { 30596, 30625, 30655, 30685, 30714, 30744, 30774, 30804, 30833, 30863, 30892, 30921, },
      { 30951, 30980, 31009, 31039, 31069, 31098, 31128, 31158, 31187, 31217, 31246, 31276, },
      { 31305, 31335, 31364, 31394, 31423, 31453, 31482, 31512, 31541, 31571, 31601, 31630, },
      { 31660, 31689, 31719, 31748, 31778, 31807, 31837, 31866, 31896, 31925, 31955, 31984, },
      { 32014, 32044, 32073, 32103, 32132, 32162, 32191, 32221, 32250, 32279, 32309, 32338, },
      { 32368, 32398, 32427, 32457, 32487, 32516, 32546, 32575, 32605, 32634, 32663, 32693, },
      { 32722, 32752, 32781, 32811, 32841, 32871, 32900, 32930, 32959, 32989, 33018, 33047, },
      { 33077, 33106, 33136, 33165, 33195, 33225, 33254, 33284, 33314, 33343, 33373, 33402, },
      { 33431, 33461, 33490, 33519, 33549, 33579, 33608, 33638, 33668, 33698, 33727, 33757, },
      { 33786, 33815, 33845, 33874, 33903, 33933, 33963, 33992, 34022, 34052, 34081, 34111, },
      { 34141, 34170, 34199, 34229, 34258, 34287, 34317, 34346, 34376, 34406, 34436, 34465, },
      { 34495, 34524, 34554, 34583, 34613, 34642, 34671, 34701, 34730, 34760, 34790, 34819, },
      { 34849, 34879, 34908, 34938, 34967, 34997, 35026, 35056, 35085, 35114, 35144, 35173, },
      { 35203, 35233, 35262, 35292, 35321, 35351, 35381, 35410, 35440, 35469, 35499, 35528, },
      { 35557, 35587, 35616, 35646, 35675, 35705, 35735, 35765, 35794, 35824, 35853, 35883, },
      { 35912, 35941, 35971, 36000, 36030, 36059, 36089, 36119, 36148, 36178, 36208, 36237, },
      { 36267, 36296, 36326, 36355, 36384, 36414, 36443, 36473, 36503, 36533, 36563, 36592, },
      { 36622, 36651, 36680, 36710, 36739, 36768, 36797, 36827, 36857, 36887, 36917, 36946, },
      { 36976, 37006, 37035, 37064, 37094, 37123, 37152, 37181, 37211, 37241, 37271, 37300, },
      { 37330, 37360, 37389, 37419, 37448, 37478, 37507, 37536, 37566, 37595, 37625, 37654, },
      { 37684, 37714, 37743, 37773, 37803, 37832, 37862, 37891, 37920, 37950, 37979, 38009, },
      { 38038, 38068, 38097, 38127, 38157, 38186, 38216, 38245, 38275, 38305, 38334, 38364, },
      { 38393, 38422, 38452, 38481, 38511, 38540, 38570, 38600, 38629, 38659, 38689, 38718, },
      { 38748, 38777, 38806, 38836, 38865, 38895, 38924, 38954, 38984, 39013, 39043, 39073, },
      { 39102, 39132, 39161, 39190, 39220, 39249, 39278, 39308, 39338, 39368, 39397, 39427, },
      { 39457, 39486, 39516, 39545, 39574, 39604, 39633, 39662, 39692, 39722, 39751, 39781, },
      { 39811, 39840, 39870, 39900, 39929, 39958, 39988, 40017, 40047, 40076, 40106, 40135, },
      { 40165, 40194, 40224, 40254, 40283, 40313, 40342, 40372, 40401, 40431, 40460, 40489, },
      { 40519, 40548, 40578, 40608, 40638, 40667, 40697, 40726, 40756, 40785, 40815, 40844, },
      { 40873, 40903, 40932, 40962, 40992, 41021, 41051, 41081, 41110, 41140, 41169, 41199, },
      { 41228, 41257, 41287, 41316, 41346, 41375, 41405, 41435, 41464, 41494, 41524, 41553, },
      { 41582, 41612, 41641, 41671, 41700, 41730, 41759, 41789, 41818, 41848, 41878, 41907, },
      { 41937, 41966, 41996, 42025, 42055, 42084, 42114, 42143, 42173, 42202, 42232, 42261, },
      { 42291, 42321, 42350, 42380, 42410, 42439, 42468, 42498, 42527, 42557, 42586, 42615, },
      { 42645, 42675, 42704, 42734, 42764, 42794, 42823, 42852, 42882, 42911, 42940, 42970, },
      { 42999, 43029, 43058, 43088, 43118, 43148, 43177, 43207, 43236, 43266, 43295, 43324, },
      { 43354, 43383, 43413, 43442, 43472, 43502, 43532, 43561, 43591, 43620, 43650, 43679, },
      { 43708, 43738, 43767, 43797, 43826, 43856, 43886, 43915, 43945, 43975, 44004, 44034, },
      { 44063, 44092, 44122, 44151, 44181, 44210, 44240, 44269, 44299, 44329, 44358, 44388, },
      { 44417, 44447, 44476, 44506, 44535, 44565, 44594, 44624, 44653, 44683, 44712, 44742, },
      { 44772, 44801, 44831, 44860, 44890, 44920, 44949, 44978, 45008, 45037, 45067, 45096, },
      { 45126, 45155, 45185, 45215, 45245, 45274, 45304, 45333, 45362, 45392, 45421, 45450, },
      { 45480, 45509, 45539, 45569, 45599, 45628, 45658, 45688, 45717, 45746, 45776, 45805, },
      { 45834, 45864, 45893, 45923, 45953, 45983, 46012, 46042, 46071, 46101, 46130, 46160, },
      { 46189, 46218, 46248, 46277, 46307, 46337, 46366, 46396, 46426, 46455, 46485, 46514, },
      { 46544, 46573, 46602, 46632, 46661, 46691, 46720, 46750, 46780, 46809, 46839, 46869, },
      { 46898, 46928, 46957, 46987, 47016, 47045, 47075, 47104, 47134, 47163, 47193, 47223, },
      { 47252, 47282, 47311, 47341, 47370, 47400, 47429, 47459, 47488, 47518, 47547, 47577, }, };

  /**
   * Uses the 1900 date system.
   */
  public static boolean isWeekend(final double serial) {
    return isWeekend(false, serial);
  }

  public static boolean isWeekend(final boolean date1904, final double serial) {
    // The weekday numbering from getDayOfWeek makes 0 Sunday and 6 Saturday.
    final int dayOfTheWeek = getDayOfWeek(date1904, serial);
    return (dayOfTheWeek == 0) || (dayOfTheWeek == 6);
  }

  /**
   * Returns 0 for Sunday through 6 for Saturday, ignoring any time fraction. Example: 1900 serial
   * 61 (1900-03-01) gives 67 % 7 = 4, Thursday; 1904 serial 0 (1904-01-01) gives 5, Friday. 1900
   * serials below 61 follow the same count, including serial 60, so serial 1 gives 0.
   */
  public static int getDayOfWeek(final boolean date1904, final double serial) {
    final long longSerial = (long) serial;
    int result;
    if (date1904 == true) {
      result = (int) (((longSerial + 5) % 7));
    } else {
      result = (int) (((longSerial + 6) % 7));
    }
    // Java's % keeps the sign of the dividend, so a negative serial can leave a negative
    // remainder. Example: 1900 serial -7 gives -1, which this lifts to 6.
    if (result < 0) {
      result += 7;
    }
    return result;
  }

  /**
   * Month and day are 1-based. Any rejected date returns 0.0, so callers cannot tell a rejected
   * date from serial 0.
   */
  public static double gregorianToSerial(final boolean date1904, final int year, final int month, final int day) {
    double ret = 0.0;
    try {
      if (date1904 == true) {
        ret = gregorianToSerial1904(year, month, day);
      } else {
        ret = gregorianToSerial1900(year, month, day);
      }
    } catch (final SerialNumberConversionException e) {
      // invalid dates map to serial 0
    }
    return ret;
  }

  /**
   * Checks the range first, then returns {era, year, month, day}, where era 0 marks a BC year that
   * is given as a positive number.
   */
  public static int[] serialToFields(final boolean date1904, final double serial) throws SerialNumberConversionException {
    int[] ret;
    if (isValidSerial(date1904, serial) == true) {
      if (date1904 == true) {
        ret = serial1904ToFields(serial);
      } else {
        ret = serial1900ToFields(serial);
      }
    } else {
      throw new SerialNumberConversionException();
    }
    return ret;
  }

  /**
   * The month is 1-based. The last day is found by taking the serial of the first day of the
   * following month and stepping back one. Example: 2024, 2 becomes 2024-03-01, and one day
   * earlier is February 29, so the result is 29. For 1900, 2 the serial is 61 - 1 = 60, which is
   * also read as day 29. December wraps to January of the next year.
   */
  public static int lastDayOfMonth(final int year, int month, final boolean date1904) {
    int days;
    double serial;

    int year1 = year;
    month++;
    if (month > 12) {
      year1++;
      month = 1;
    }

    int[] dateFields = null;
    try {
      if (date1904 == true) {
        serial = gregorianToSerial1904(year1, month, 1) - 1;
        dateFields = serial1904ToFields(serial);
      } else {
        serial = gregorianToSerial1900(year1, month, 1) - 1;
        dateFields = serial1900ToFields(serial);
      }
    } catch (final Exception e) {

    }
    // If either conversion threw, the catch leaves dateFields null and this read throws
    // NullPointerException.
    days = dateFields[3];
    return days;
  }

  /**
   * Builds a Calendar from the date fields plus the time of day rounded to the whole second.
   */
  public static Calendar serialToCalendar(final boolean date1904, final double serial) throws SerialNumberConversionException {
    int[] fields;
    int[] time;
    if (isValidSerial(date1904, serial) == true) {
      if (date1904 == true) {
        fields = serial1904ToFields(serial);
      } else {
        fields = serial1900ToFields(serial);
      }
    } else {
      throw new SerialNumberConversionException();
    }
    // Level 0 rounds to the nearest second. Example: serial 1.75 gives 64800000 ms, which becomes
    // 1080 minutes and then 18:00:00.000.
    final long timeInMilliSeconds = roundedMillisOfDay(serial, 0);
    int time1;
    int millis;
    // time1 is whole minutes of the day, and millis is the remainder within that minute.
    time1 = (int) (timeInMilliSeconds / 60000);
    millis = (int) (timeInMilliSeconds % 60000);
    time = new int[] { time1 / 60, time1 % 60, millis / 1000, millis % 1000 };
    // The instance carries the default time zone; every date and time field is overwritten below.
    final Calendar calendar = Calendar.getInstance();
    if (fields[0] == 0) {
      calendar.set(Calendar.ERA, GregorianCalendar.BC);
    } else {
      calendar.set(Calendar.ERA, GregorianCalendar.AD);
    }
    // Calendar months are 0-based, hence the -1, and a BC year keeps its positive number under the
    // BC era. A default Calendar is lenient, so 1900 serial 0 (day 0) rolls back to December 31,
    // 1899, and serial 60 (February 29, 1900) rolls forward to March 1.
    calendar.set(fields[1], fields[2] - 1, fields[3], time[0], time[1], time[2]);
    calendar.set(Calendar.MILLISECOND, time[3]);
    return calendar;
  }

  /**
   * SneakyThrows lets the SerialNumberConversionException from an invalid date escape without a
   * throws clause, unlike gregorianToSerial, which maps it to 0. Example: 1900-01-01 18:00 gives 1
   * + 0.75 = 1.75.
   */
  @SneakyThrows
  public static double dateTimeToSerial(final boolean date1904, final int year, final int month, final int day, final int hour,
      final int minute, final int second, final int milliSecond) {
    double dateSerial;
    double timeSerial;
    if (date1904 == true) {
      dateSerial = gregorianToSerial1904(year, month, day);
    } else {
      dateSerial = gregorianToSerial1900(year, month, day);
    }
    timeSerial = timeToFraction(hour, minute, second, milliSecond);
    return dateSerial + timeSerial;
  }

  @SneakyThrows
  public static double calendarToSerial(final Calendar calendar) {
    return calendarToSerial(false, calendar);
  }

  @SneakyThrows
  public static double calendarToSerial(final boolean date1904, final Calendar calendar) {
    final int year = calendar.get(Calendar.YEAR);
    // Calendar.MONTH is 0-based; adding 1 gives the 1–12 month the converters expect.
    final int month = calendar.get(Calendar.MONTH) + 1;
    final int day = calendar.get(Calendar.DATE);
    final int hour = calendar.get(Calendar.HOUR_OF_DAY);
    final int minute = calendar.get(Calendar.MINUTE);
    final int second = calendar.get(Calendar.SECOND);
    final int milliSecond = calendar.get(Calendar.MILLISECOND);
    final double serial = dateTimeToSerial(date1904, year, month, day, hour, minute, second, milliSecond);
    return serial;
  }

  public static double dateToSerial(final int y, final int m, final int d) {
    return timeToFraction(y, m, d, 0);
  }

  /**
   * Accepts years from -4714 on, with no year 0, and days up to 31 in any month. Days past the
   * month's end roll forward, because the formula is linear in the day: 2023-02-31 gives the
   * serial of 2023-03-03. Subtracting 2416481 puts 1904-01-01 at serial 0.
   */
  private static double gregorianToSerial1904(final int y, final int m, final int d) throws SerialNumberConversionException {
    double SN;
    if (y != 0 && y >= -4714 && m > 0 && m <= 12 && d > 0 && d <= 31) {
      // Year -4714 is accepted only from November 25 onward.
      if (y == -4714) {
        if (m < 11) {
          throw new SerialNumberConversionException();
        }
        if (m == 11 && d < 25) {
          throw new SerialNumberConversionException();
        }
      }
      int year;
      int month;
      int day;
      year = y;
      month = m;
      day = d;
      // Adding 4801 for negative years closes the gap left by the missing year 0, so year -1 lands
      // where an astronomical year 0 would.
      if (year < 0) {
        year = year + 4801;
      } else {
        year = year + 4800;
      }
      // Counts the year from March, so January and February become months 10 and 11 of the
      // previous year and a leap day falls at the year's end.
      if (month > 2) {
        month = month - 3;
      } else {
        year--;
        month = month + 9;
      }
      // The bracketed expression is the Julian Day Number. The century term uses 146097 days per
      // 400 years, the year term 1461 days per 4 years, and the month term 153 days per 5 months.
      SN = (year / 100 * 146097 / 4 + year % 100 * 1461 / 4 + (month * 153 + 2) / 5 + day - 32045) - 2416481;
    } else {
      throw new SerialNumberConversionException();
    }
    return SN;
  }

  /**
   * Same validation and Julian Day formula as the 1904 variant, shifted by 2415020, with the
   * serial-60 day inserted.
   */
  private static double gregorianToSerial1900(final int y, final int m, final int d) throws SerialNumberConversionException {
    double SN;
    if (y == 0 || y < -4714 || m <= 0 || m > 12 || d <= 0 || d > 31) {
      throw new SerialNumberConversionException();
    }
    // the 1900 system counts a non-existent February 29, 1900 as serial 60
    if (y == 1900 && m == 2 && d == 29) {
      SN = 60.0;
    } else {
      if (y == -4714) {
        if (m < 11) {
          throw new SerialNumberConversionException();
        }
        if (m == 11 && d < 25) {
          throw new SerialNumberConversionException();
        }
      }
      int year;
      int month;
      int day;
      year = y;
      month = m;
      day = d;
      if (year < 0) {
        year = year + 4801;
      } else {
        year = year + 4800;
      }
      if (month > 2) {
        month = month - 3;
      } else {
        year--;
        month = month + 9;
      }
      // Example: 1900-01-01 gives year 6699, month 10, then 2410600 + 36159 + 306 + 1 - 32045 =
      // 2415021, and 2415021 - 2415020 = 1.
      SN = (year / 100 * 146097 / 4 + year % 100 * 1461 / 4 + (month * 153 + 2) / 5 + day - 32045) - 2415020;
      // 1900-03-01 computes to 60 here and becomes 61, leaving 60 to the special February 29 case
      // above.
      if (SN >= 60.0) {
        SN += 1.0;
      }
    }
    return SN;
  }

  /**
   * Inverts gregorianToSerial1904 and returns {era, year, month, day}. Any serial below 1,
   * negatives included, yields the fixed fields 1, 1904, 1, 0.
   */
  private static int[] serial1904ToFields(final double serial) throws SerialNumberConversionException {
    int year;
    int month;
    int day;
    int era;
    if (isValidSerial(true, serial) == true) {
      if (serial < 1) {
        year = 1904;
        month = 1;
        day = 0;
        era = 1;
      } else {
        long date, time;
        int year1, month1, day1;
        long temp;

        // Truncation drops the time fraction; adding 32045 and 2416481 rebuilds the Julian Day
        // Number plus the algorithm's base offset.
        date = (long) serial;

        date += 32045;

        date += 2416481;

        // Scaling by 4 lets integer division by 146097 give whole centuries. The remainder,
        // stepped by 1461, gives the year within the century; stepped by 153 it gives the month
        // counted from March; the final remainder divided by 5 gives the day.
        temp = ((date * 4) - 1);

        time = temp % 146097;
        date = temp / 146097;

        temp = ((time / 4) * 4) + 3;

        time = temp % 1461;
        year1 = (int) (date * 100 + temp / 1461);

        temp = ((time % 1461) / 4 * 5) + 2;

        time = temp % 153;
        month1 = (int) (temp / 153);

        day1 = (int) (time / 5 + 1);

        // Month index 0 is March. Indexes 10 and 11 are January and February of the next calendar
        // year, hence year1++.
        if (month1 < 10) {
          month1 += 3;
        } else {
          month1 -= 9;
          year1++;
        }

        year1 -= 4800;

        // A result of 0 or less is a BC year: 0 becomes 1 BC and -1 becomes 2 BC, marked by era 0.
        if (year1 <= 0) {
          year1 -= 1;
          year1 = -year1;
          era = 0;
        } else {
          era = 1;
        }
        year = year1;
        month = month1;
        day = day1;
      }
    } else {
      throw new SerialNumberConversionException();
    }
    final int ret[] = new int[] { era, year, month, day };

    return ret;
  }

  /**
   * Truncates the serial first, so the time of day is ignored. Serial 0 gives January 0, 1900, and
   * serial 60 gives February 29, 1900.
   */
  private static int[] serial1900ToFields(final double serial0) throws SerialNumberConversionException {
    int year;
    int month;
    int day;
    int era;
    final double serial = (long) serial0;
    if (isValidSerial(false, serial) == true) {
      if (serial < 0) {
        era = 1;
        year = -1;
        month = -1;
        day = -1;
      } else if (serial == 0) {
        era = 1;
        year = 1900;
        month = 1;
        day = 0;
      } else if (serial == 60) {
        era = 1;
        year = 1900;
        month = 2;
        day = 29;
      } else {
        long date, time;
        int year1, month1, day1;
        long temp;

        // Above 60, one is subtracted to drop the serial-60 day before the Julian Day math, so
        // serial 61 maps to March 1.
        date = (long) (serial > 60 ? serial - 1 : serial);

        date += 32045;

        date += 2415020;

        // Example, serial 1: date is 2447066 and temp is 9788263, giving century 66 with remainder
        // 145861. The year in the century is 99, the month index 10 and the day 1. Index 10 maps
        // to January with year 6700, and 6700 - 4800 = 1900.
        temp = ((date * 4) - 1);

        time = temp % 146097;
        date = temp / 146097;

        temp = ((time / 4) * 4) + 3;

        time = temp % 1461;
        year1 = (int) (date * 100 + temp / 1461);

        temp = ((time % 1461) / 4 * 5) + 2;

        time = temp % 153;
        month1 = (int) (temp / 153);

        day1 = (int) (time / 5 + 1);

        if (month1 < 10) {
          month1 += 3;
        } else {
          month1 -= 9;
          year1++;
        }

        year1 -= 4800;

        if (year1 <= 0) {
          year1 -= 1;
          year1 = -year1;
          era = 0;
        } else {
          era = 1;
        }
        year = year1;
        month = month1;
        day = day1;
      }
    } else {
      throw new SerialNumberConversionException();
    }
    final int ret[] = new int[] { era, year, month, day };

    return ret;
  }

  /**
   * Returns the time of day in whole milliseconds. Level 0 rounds to the second, 1 to a tenth and
   * 2 to a hundredth; any other level leaves the value unrounded.
   */
  private static long roundedMillisOfDay(final double serial, final int roundLevel) {

    long time;
    // Takes the fractional part times 86400000, truncated; a negative serial gives a negative
    // value.
    time = (long) ((serial - (long) serial) * 86400000.0);

    // Example for 12345 ms: level 0 gives 12000, level 1 gives 12300 and level 2 gives 12350.
    if (roundLevel == 0) {
      final long ms = time % 1000;
      if (ms >= 500) {
        time += 1000 - ms;
      } else {
        time -= ms;
      }
    } else if (roundLevel == 1) {
      final long ms = time % 100;
      if (ms >= 50) {
        time += 100 - ms;
      } else {
        time -= ms;
      }
    } else if (roundLevel == 2) {
      final long ms = time % 10;
      if (ms >= 5) {
        time += 10 - ms;
      } else {
        time -= ms;
      }
    }
    return time;
  }

  /**
   * Runs the same inverse arithmetic as the field converters but keeps only the year. BC years
   * come back as positive numbers with no era flag.
   */
  public static final int getYear(final boolean date1904, final double serial) throws SerialNumberConversionException {

    int year = -1;
    // These two serials return 1868 before the range check, so the 1900 value bypasses the rule
    // that serials must not be negative.
    if (date1904 == false && serial == -11687 || date1904 == true && serial == -13148) {

      year = 1868;
    } else if (isValidSerial(date1904, serial) == true) {
      if (date1904 == true) {
        if (serial < 1) {
          year = 1904;
        } else {
          long date;
          final int month;
          final long temp;

          date = ((long) serial);

          date += 32045;

          date += 2416481;

          temp = ((date * 4) - 1);

          // Whole centuries times 100 plus the year within the century, in the March-based count.
          year = (int) (temp / 146097) * 100 + (int) (temp % 146097 / 4 * 4 + 3) / 1461;

          month = (int) ((temp % 146097 / 4 * 4 + 3) % 1461 / 4 * 5 + 2) / 153;

          // Month indexes 10 and up are January and February, which belong to the next calendar
          // year.
          if (month >= 10) {
            year++;
          }

          year -= 4800;

          if (year <= 0) {
            year -= 1;
            year = -year;
          }
        }
      } else {
        if (serial < 0) {

          year = -1;
        } else if ((long) serial == 0) {
          year = 1900;
        } else if (serial == 60) {
          year = 1900;
        } else {
          long date;
          final int month;
          final long temp;

          date = (long) (serial > 60 ? serial - 1 : serial);

          date += 32045;

          date += 2415020;

          temp = ((date * 4) - 1);

          year = (int) (temp / 146097) * 100 + (int) (temp % 146097 / 4 * 4 + 3) / 1461;

          month = (int) ((temp % 146097 / 4 * 4 + 3) % 1461 / 4 * 5 + 2) / 153;

          if (month >= 10) {
            year++;
          }

          year -= 4800;

          if (year <= 0) {
            year -= 1;
            year = -year;
          }
        }
      }
    } else {
      throw new SerialNumberConversionException();
    }
    return year;
  }

  /**
   * Returns the month 1–12 by the same arithmetic. 1904 serials below 1 give 1.
   */
  public static final int getMonth(final boolean date1904, final double serial) throws SerialNumberConversionException {
    int month;
    if (isValidSerial(date1904, serial) == true) {
      if (date1904 == true) {
        if (serial < 1) {
          month = 1;
        } else {
          long date;
          final int month1;
          final long temp;

          date = ((long) serial);

          date += 32045;

          date += 2416481;

          temp = ((date * 4) - 1);

          month1 = (int) ((temp % 146097 / 4 * 4 + 3) % 1461 / 4 * 5 + 2) / 153;

          // Maps the March-based index to a calendar month: 0 becomes 3 and 10 becomes 1.
          month = month1 < 10 ? month1 + 3 : month1 - 9;
        }
      } else {
        if (serial < 0) {
          month = -1;
        } else if ((long) serial == 0) {
          month = 1;
        } else if (serial == 60) {
          month = 2;
        } else {
          long date;
          final int month1;
          final long temp;

          date = (long) (serial > 60 ? serial - 1 : serial);

          date += 32045;

          date += 2415020;

          temp = ((date * 4) - 1);

          month1 = (int) ((temp % 146097 / 4 * 4 + 3) % 1461 / 4 * 5 + 2) / 153;

          month = month1 < 10 ? month1 + 3 : month1 - 9;
        }
      }
    } else {
      throw new SerialNumberConversionException();
    }
    return month;
  }

  /**
   * Returns the day of the month. Both a 1900 serial in [0, 1) and a 1904 serial below 1 give 0,
   * and any 1900 serial whose whole part is 60 gives 29.
   */
  public static final int getDayOfMonth(final boolean date1904, final double serial) throws SerialNumberConversionException {
    int day;
    if (isValidSerial(date1904, serial) == true) {
      if (date1904 == true) {
        if (serial < 1) {
          day = 0;
        } else {
          long date;
          final long temp;

          date = ((long) serial);

          date += 32045;

          date += 2416481;

          temp = ((date * 4) - 1);

          // The remainder left after the 153-day month step, divided by 5 and plus 1, is the day.
          day = (int) (((temp % 146097 / 4 * 4 + 3) % 1461 / 4 * 5 + 2) % 153 / 5 + 1);
        }
      } else {
        if (serial < 0) {
          day = -1;
        } else if ((long) serial == 0) {
          day = 0;
        } else if ((long) serial == 60) {
          day = 29;
        } else {
          long date;
          final long temp;

          date = (long) (serial > 60 ? serial - 1 : serial);

          date += 32045;

          date += 2415020;

          temp = ((date * 4) - 1);

          day = (int) (((temp % 146097 / 4 * 4 + 3) % 1461 / 4 * 5 + 2) % 153 / 5 + 1);
        }
      }
    } else {
      throw new SerialNumberConversionException();
    }
    return day;
  }

  /**
   * roundSec selects the rounding level as in roundedMillisOfDay. Example: 0.5 gives 43200000 ms,
   * which is 12 hours.
   */
  public static final int getHours(final int roundSec, final double serial) {
    final long millisOfDay = roundedMillisOfDay(serial, roundSec);
    return (int) (millisOfDay / 60000) / 60;
  }

  /**
   * Whole minutes of the day, minus full hours. Example: 0.75 + 90 seconds gives 1081 minutes, so
   * 1.
   */
  public static final int getMinutes(final int roundSec, final double serial) {
    final long millisOfDay = roundedMillisOfDay(serial, roundSec);
    return (int) (millisOfDay / 60000) % 60;
  }

  /**
   * Milliseconds within the minute, divided by 1000. Example: 12345 ms at level 2 becomes 12350,
   * giving 12.
   */
  public static final int getSeconds(final int roundSec, final double serial) {
    final long millisOfDay = roundedMillisOfDay(serial, roundSec);
    return (int) (millisOfDay % 60000) / 1000;
  }

  /**
   * The leftover milliseconds within the second. Example: 12345 ms at level 2 gives 350, while
   * level 0 gives 0.
   */
  public static final int getMilliseconds(final int roundSec, final double serial) {
    final long millisOfDay = roundedMillisOfDay(serial, roundSec);
    return (int) (millisOfDay % 60000) % 1000;
  }

  /**
   * Reduces the serial to a day count x and subtracts year lengths from it, counting years upward
   * from 1310. Example: 1900 serial 1 gives x = 2716; seven years (354, 355, 354, 354, 355, 354,
   * 355) leave 235, so the year is 1317.
   */
  public static final int getIslamicYear(final boolean date1904, final int serialNumber) throws SerialNumberConversionException {
    if (serialNumber < 0) {
      throw new SerialNumberConversionException();
    }

    int x;
    // Adding 1461 brings a 1904 serial closer to the 1900 count. The checks below use the raw
    // serial in both systems.
    x = serialNumber + 2714;
    if (date1904 == true) {
      x += 1461;
    }
    // Serial 60 is rejected outright, whichever system is in use.
    if (serialNumber == 60) {
      throw new SerialNumberConversionException();
    }
    // Bumping serials below 60 by one makes s and s - 1 (for s above 60) meet the same x, folding
    // out the 1900 serial-60 day.
    if (serialNumber < 60) {
      x++;
    }

    // After the loop, x is the 0-based day within the year.
    int year;
    year = 1310;
    // the 30-year cycle of year lengths repeats
    for (int i = 0; x >= islamicYearLengths[i]; i = (i + 1) % islamicYearLengths.length) {
      x -= islamicYearLengths[i];
      year++;
    }
    return year;
  }

  /**
   * Uses the same reduction as getIslamicYear, then subtracts month lengths. Leaving all eleven
   * months gives 12. Example: serial 1 leaves 235; seven months leave 28, which is below the
   * eighth month's 29, so the result is 8.
   */
  public static final int getIslamicMonth(final boolean date1904, final int serialNumber) throws SerialNumberConversionException {
    if (serialNumber < 0) {
      throw new SerialNumberConversionException();
    }

    int x;
    x = serialNumber + 2714;
    if (date1904 == true) {
      x += 1461;
    }
    if (serialNumber == 60) {
      throw new SerialNumberConversionException();
    }
    if (serialNumber < 60) {
      x++;
    }

    // the 30-year cycle of year lengths repeats
    for (int i = 0; x >= islamicYearLengths[i]; i = (i + 1) % islamicYearLengths.length) {
      x -= islamicYearLengths[i];
    }

    int month;
    for (month = 0; month < 11; month++) {
      if (x >= islamicMonthLengths[month]) {
        x -= islamicMonthLengths[month];
      } else {
        break;
      }
    }
    return month + 1;
  }

  /**
   * Uses the same reduction, and the day is the remaining x plus 1. Example: serial 1 ends with x
   * = 28, so the result is 29. The month loop is needed only to reduce x.
   */
  public static final int getIslamicDay(final boolean date1904, final int serialNumber) throws SerialNumberConversionException {
    if (serialNumber < 0) {
      throw new SerialNumberConversionException();
    }

    int x;
    x = serialNumber + 2714;
    if (date1904 == true) {
      x += 1461;
    }
    if (serialNumber == 60) {
      throw new SerialNumberConversionException();
    }
    if (serialNumber < 60) {
      x++;
    }

    // the 30-year cycle of year lengths repeats
    for (int i = 0; x >= islamicYearLengths[i]; i = (i + 1) % islamicYearLengths.length) {
      x -= islamicYearLengths[i];
    }

    int month;
    for (month = 0; month < 11; month++) {
      if (x >= islamicMonthLengths[month]) {
        x -= islamicMonthLengths[month];
      } else {
        break;
      }
    }
    return x + 1;
  }

  /**
   * Looks up the year in cumulativeDayOffsets. A 1904 serial is shifted by 1461 before every check
   * here, unlike the arithmetic version.
   */
  public static int getIslamicYearByTable(final boolean date1904, final int serialNumber) throws SerialNumberConversionException {
    if (serialNumber < 0) {
      throw new SerialNumberConversionException();
    }

    int x;
    if (date1904 == true) {
      x = serialNumber + 1461;
    } else {
      x = serialNumber;
    }

    // From 47606 on, the table is exhausted and the arithmetic cycle is used; the table's last
    // month starts at 47577.
    if (x >= 47606) {
      return getIslamicYear(date1904, serialNumber);
    }

    // x of 0 or 1 returns 1317 directly.
    if (x <= 1) {
      return 1317;
    }

    if (x == 60) {
      throw new SerialNumberConversionException();
    }
    // Shifts x below 60 up by one so it lines up with the counts beyond the serial-60 day.
    if (x < 60) {
      x++;
    }

    int n;
    // Every year has at least 354 days, so x / 354 + 1 is never below the right row; the guess is
    // capped at the last row.
    n = Math.min(x / 354 + 1, cumulativeDayOffsets.length - 1);
    // Steps back to the last row that starts on or before x. Example: x = 3 gives a guess of 1;
    // row 1 starts at 121, so n is 0.
    while (cumulativeDayOffsets[n][0] > x) {
      n--;
    }
    return n + 1317;
  }

  /**
   * Uses the same row search as getIslamicYearByTable, then scans the row's months from the
   * twelfth down. x of 0 or 1 returns 8.
   */
  public static int getIslamicMonthByTable(final boolean date1904, final int serialNumber) throws SerialNumberConversionException {
    if (serialNumber < 0) {
      throw new SerialNumberConversionException();
    }

    int x;
    if (date1904 == true) {
      x = serialNumber + 1461;
    } else {
      x = serialNumber;
    }

    if (x >= 47606) {
      return getIslamicMonth(date1904, serialNumber);
    }

    if (x <= 1) {
      return 8;
    }

    if (x == 60) {
      throw new SerialNumberConversionException();
    }
    if (x < 60) {
      x++;
    }

    int n;
    n = Math.min(x / 354 + 1, cumulativeDayOffsets.length - 1);
    while (cumulativeDayOffsets[n][0] > x) {
      n--;
    }
    int m;
    m = 11;
    // Stops at the last month whose start is at or before x; row 0's zeros stop the scan for any
    // x.
    while (cumulativeDayOffsets[n][m] > x) {
      m--;
    }
    return m + 1;
  }

  /**
   * Uses the same row and month search, and the day is x minus the month's start plus 1. x of 0 or
   * 1 returns 29.
   */
  public static int getIslamicDayByTable(final boolean date1904, final int serialNumber) throws SerialNumberConversionException {
    if (serialNumber < 0) {
      throw new SerialNumberConversionException();
    }

    int x;
    if (date1904 == true) {
      x = serialNumber + 1461;
    } else {
      x = serialNumber;
    }

    if (x >= 47606) {
      return getIslamicDay(date1904, serialNumber);
    }

    if (x <= 1) {
      return 29;
    }

    if (x == 60) {
      throw new SerialNumberConversionException();
    }
    if (x < 60) {
      x++;
    }

    int n;
    n = Math.min(x / 354 + 1, cumulativeDayOffsets.length - 1);
    while (cumulativeDayOffsets[n][0] > x) {
      n--;
    }
    int m;
    m = 11;
    while (cumulativeDayOffsets[n][m] > x) {
      m--;
    }
    // Example: 1900 serial 2 gives x = 3, row 0 and column 8 (start 3), so the day is 1 of month 9
    // of 1317.
    return x - cumulativeDayOffsets[n][m] + 1;
  }

  /**
   * The sum is in int milliseconds and is not clamped. Example: 18:00 gives 64800000 / 86400000 =
   * 0.75, and hour 24 gives 1.0.
   */
  public static final double timeToFraction(final int hour, final int minute, final int second, final int millisecond) {
    return (hour * 3600000 + minute * 60000 + second * 1000 + millisecond) / 86400000.0;
  }

  /**
   * The 1904 system checks only an upper bound, so negative serials pass. The 1900 system requires
   * 0 through 2958465 inclusive; fractions within range are accepted.
   */
  public static final boolean isValidSerial(final boolean date1904, final double serial) {
    boolean ret;

    if (date1904 == true) {
      ret = (serial <= 2957003);
    } else {
      ret = (serial >= 0) && (serial <= 2958465);
    }

    return ret;
  }
}
