/*
 * Holds lettered int constants and int arrays for other code to read; nothing here computes. The
 * scalars span 0 to 33 and repeat freely (ATTR_B, ATTR_B0, ATTR_LOW_b and ATTR_LOW_b1 are all 0),
 * so a value alone never identifies its name. In many lettered runs the values step by one per
 * letter and restart at 0 right after a letter that has an ATTR_SET_ array. Each array lists its
 * values in strictly ascending order. The arrays are shared objects: final fixes only the
 * reference, so an element written by one caller is seen by all.
 */
package app.util2;

public final class AttrIds {
  /**
   * Lower-case names ending in 0 rise by one per letter from a0 at 11 to w0 at 33; after the array
   * for x0, y0 and z0 restart at 0 and 1.
   */
  public static final int ATTR_LOW_a0 = 11;

  public static final int ATTR_LOW_a2 = 9;

  /**
   * Upper-case names ending in 1 rise by one per letter from A1 at 6 to P1 at 21; after the array
   * for Q1, R1 through Z1 restart and run from 0 to 8.
   */
  public static final int ATTR_A1 = 6;

  /**
   * Upper-case names ending in 2 step by one per letter from A2 at 0 to Q2 at 16, with no gaps.
   */
  public static final int ATTR_A2 = 0;

  public static final int ATTR_LOW_b0 = 12;

  /**
   * Single upper-case letters: B is 0; C through J run from 2 to 9; L and N are 0, each following
   * a letter that has an array; P through Z run from 0 to 10.
   */
  public static final int ATTR_B = 0;

  /**
   * Upper-case names ending in 0 restart after each array letter: B0 and C0 are 0 and 1 after A0,
   * E0 through P0 run from 0 to 11 after D0, and R0 through Z0 run from 0 to 8 after Q0.
   */
  public static final int ATTR_B0 = 0;

  public static final int ATTR_B1 = 7;

  public static final int ATTR_B2 = 1;

  /**
   * Single lower-case letters b through r run from 0 to 16 after the array for a; t and u restart
   * at 0 and 1 after the array for s, and w through z run from 0 to 3 after the array for v.
   */
  public static final int ATTR_LOW_b = 0;

  /**
   * Lower-case names ending in 1 run from 0 to 7 for b1 through i1, from 0 to 8 for k1 through s1
   * after the array for j1, and from 0 to 5 for u1 through z1 after the array for t1.
   */
  public static final int ATTR_LOW_b1 = 0;

  public static final int ATTR_LOW_b2 = 10;

  public static final int ATTR_LOW_c0 = 13;

  public static final int ATTR_C = 2;

  public static final int ATTR_C0 = 1;

  public static final int ATTR_C1 = 8;

  public static final int ATTR_C2 = 2;

  public static final int ATTR_LOW_c = 1;

  public static final int ATTR_LOW_c1 = 1;

  public static final int ATTR_D = 3;

  public static final int ATTR_D1 = 9;

  public static final int ATTR_D2 = 3;

  public static final int ATTR_LOW_d0 = 14;

  public static final int ATTR_LOW_d = 2;

  public static final int ATTR_LOW_d1 = 2;

  public static final int ATTR_LOW_d2 = 0;

  public static final int ATTR_E = 4;

  public static final int ATTR_E0 = 0;

  public static final int ATTR_E1 = 10;

  public static final int ATTR_E2 = 4;

  public static final int ATTR_LOW_e0 = 15;

  public static final int ATTR_LOW_e = 3;

  public static final int ATTR_LOW_e1 = 3;

  public static final int ATTR_LOW_e2 = 3;

  public static final int ATTR_F = 5;

  public static final int ATTR_F0 = 1;

  public static final int ATTR_F1 = 11;

  public static final int ATTR_F2 = 5;

  public static final int ATTR_LOW_f0 = 16;

  public static final int ATTR_LOW_f = 4;

  public static final int ATTR_LOW_f1 = 4;

  public static final int ATTR_LOW_f2 = 5;

  public static final int ATTR_LOW_g = 5;

  public static final int ATTR_G = 6;

  public static final int ATTR_G0 = 2;

  public static final int ATTR_G1 = 12;

  public static final int ATTR_G2 = 6;

  public static final int ATTR_LOW_g0 = 17;

  public static final int ATTR_LOW_g1 = 5;

  public static final int ATTR_LOW_g2 = 6;

  public static final int ATTR_LOW_h = 6;

  public static final int ATTR_H = 7;

  public static final int ATTR_H0 = 3;

  public static final int ATTR_H1 = 13;

  public static final int ATTR_H2 = 7;

  public static final int ATTR_LOW_h0 = 18;

  public static final int ATTR_LOW_h1 = 6;

  public static final int ATTR_LOW_h2 = 7;

  public static final int ATTR_LOW_i = 7;

  public static final int ATTR_I = 8;

  public static final int ATTR_I0 = 4;

  public static final int ATTR_I1 = 14;

  public static final int ATTR_I2 = 8;

  public static final int ATTR_LOW_i0 = 19;

  public static final int ATTR_LOW_i1 = 7;

  public static final int ATTR_LOW_i2 = 8;

  public static final int ATTR_LOW_j = 8;

  public static final int ATTR_J = 9;

  public static final int ATTR_J0 = 5;

  public static final int ATTR_J1 = 15;

  public static final int ATTR_J2 = 9;

  public static final int ATTR_LOW_j0 = 20;

  public static final int ATTR_LOW_k = 9;

  public static final int ATTR_K0 = 6;

  public static final int ATTR_K1 = 16;

  public static final int ATTR_K2 = 10;

  public static final int ATTR_LOW_k0 = 21;

  public static final int ATTR_LOW_k1 = 0;

  /**
   * Lower-case names ending in 2 step by one from k2 at 0 to y2 at 14, after the array for j2; a2
   * and b2 are 9 and 10, and d2 through i2 go 0, 3, 5, 6, 7, 8.
   */
  public static final int ATTR_LOW_k2 = 0;

  public static final int ATTR_LOW_l = 10;

  public static final int ATTR_L = 0;

  public static final int ATTR_L0 = 7;

  public static final int ATTR_L1 = 17;

  public static final int ATTR_L2 = 11;

  public static final int ATTR_LOW_l0 = 22;

  public static final int ATTR_LOW_l1 = 1;

  public static final int ATTR_LOW_l2 = 1;

  public static final int ATTR_LOW_m = 11;

  public static final int ATTR_M0 = 8;

  public static final int ATTR_M1 = 18;

  public static final int ATTR_M2 = 12;

  public static final int ATTR_LOW_m0 = 23;

  public static final int ATTR_LOW_m1 = 2;

  public static final int ATTR_LOW_m2 = 2;

  public static final int ATTR_LOW_n = 12;

  public static final int ATTR_N = 0;

  public static final int ATTR_N0 = 9;

  public static final int ATTR_N1 = 19;

  public static final int ATTR_N2 = 13;

  public static final int ATTR_LOW_n0 = 24;

  public static final int ATTR_LOW_n1 = 3;

  public static final int ATTR_LOW_n2 = 3;

  public static final int ATTR_LOW_o = 13;

  public static final int ATTR_O0 = 10;

  public static final int ATTR_O1 = 20;

  public static final int ATTR_O2 = 14;

  public static final int ATTR_LOW_o0 = 25;

  public static final int ATTR_LOW_o1 = 4;

  public static final int ATTR_LOW_o2 = 4;

  public static final int ATTR_LOW_p = 14;

  public static final int ATTR_P = 0;

  public static final int ATTR_P0 = 11;

  public static final int ATTR_P1 = 21;

  public static final int ATTR_P2 = 15;

  public static final int ATTR_LOW_p0 = 26;

  public static final int ATTR_LOW_p1 = 5;

  public static final int ATTR_LOW_p2 = 5;

  public static final int ATTR_LOW_q = 15;

  public static final int ATTR_Q = 1;

  public static final int ATTR_Q2 = 16;

  public static final int ATTR_LOW_q0 = 27;

  public static final int ATTR_LOW_q1 = 6;

  public static final int ATTR_LOW_q2 = 6;

  public static final int ATTR_LOW_r = 16;

  public static final int ATTR_R = 2;

  public static final int ATTR_R0 = 0;

  public static final int ATTR_R1 = 0;

  public static final int ATTR_LOW_r0 = 28;

  public static final int ATTR_LOW_r1 = 7;

  public static final int ATTR_LOW_r2 = 7;

  public static final int ATTR_S = 3;

  public static final int ATTR_S0 = 1;

  public static final int ATTR_S1 = 1;

  public static final int ATTR_LOW_s0 = 29;

  public static final int ATTR_LOW_s1 = 8;

  public static final int ATTR_LOW_s2 = 8;

  public static final int ATTR_T = 4;

  public static final int ATTR_T0 = 2;

  public static final int ATTR_T1 = 2;

  public static final int ATTR_LOW_t0 = 30;

  public static final int ATTR_LOW_t = 0;

  public static final int ATTR_LOW_t2 = 9;

  public static final int ATTR_U = 5;

  public static final int ATTR_U0 = 3;

  public static final int ATTR_U1 = 3;

  public static final int ATTR_LOW_u0 = 31;

  public static final int ATTR_LOW_u = 1;

  public static final int ATTR_LOW_u1 = 0;

  public static final int ATTR_LOW_u2 = 10;

  public static final int ATTR_V = 6;

  public static final int ATTR_V0 = 4;

  public static final int ATTR_V1 = 4;

  public static final int ATTR_LOW_v0 = 32;

  public static final int ATTR_LOW_v1 = 1;

  public static final int ATTR_LOW_v2 = 11;

  public static final int ATTR_W = 7;

  public static final int ATTR_W0 = 5;

  public static final int ATTR_W1 = 5;

  public static final int ATTR_LOW_w0 = 33;

  public static final int ATTR_LOW_w = 0;

  public static final int ATTR_LOW_w1 = 2;

  public static final int ATTR_LOW_w2 = 12;

  public static final int ATTR_X = 8;

  public static final int ATTR_X0 = 6;

  public static final int ATTR_X1 = 6;

  public static final int ATTR_LOW_x1 = 3;

  public static final int ATTR_LOW_x = 1;

  public static final int ATTR_LOW_x2 = 13;

  public static final int ATTR_Y = 9;

  public static final int ATTR_Y0 = 7;

  public static final int ATTR_Y1 = 7;

  public static final int ATTR_LOW_y0 = 0;

  public static final int ATTR_LOW_y = 2;

  public static final int ATTR_LOW_y1 = 4;

  public static final int ATTR_LOW_y2 = 14;

  public static final int ATTR_Z = 10;

  public static final int ATTR_Z0 = 8;

  public static final int ATTR_Z1 = 8;

  public static final int ATTR_LOW_z0 = 1;

  public static final int ATTR_LOW_z = 3;

  public static final int ATTR_LOW_z1 = 5;

  /**
   * Seventeen values, including consecutive runs such as 2130969533 through 2130969540.
   */
  public static final int[] ATTR_SET_LOW_a = {
    2130969452, 2130969453, 2130969484, 2130969533, 2130969534, 2130969535, 2130969536, 2130969537, 2130969538, 2130969539, 2130969540, 2130969618, 2130969619, 2130969754, 2130969783, 2130969784, 2130969786
  };

  /**
   * Ten values; this array, ATTR_SET_D0, ATTR_SET_LOW_j2, ATTR_SET_LOW_c2 and ATTR_SET_Q1 all
   * begin with 16842901.
   */
  public static final int[] ATTR_SET_A = {
    16842901, 16842903, 16842904, 16842927, 16842964, 16843071, 2130969489, 2130969494, 2130969516, 2130969518
  };

  public static final int[] ATTR_SET_D0 = {
    16842901, 16842904, 16842923, 16843039, 16843087, 16843091, 16843101, 16843287, 2130969568, 2130969569, 2130969570, 2130969753
  };

  /**
   * Nine values; the last five, 2130969604 through 2130969608, are consecutive.
   */
  public static final int[] ATTR_SET_LOW_j1 = {
    2130969412, 2130969414, 2130969415, 2130969544, 2130969604, 2130969605, 2130969606, 2130969607, 2130969608
  };

  /**
   * Fifteen values, every one between 16842901 and 16843287.
   */
  public static final int[] ATTR_SET_LOW_j2 = {
    16842901, 16842903, 16842904, 16842906, 16842923, 16842927, 16842964, 16842966, 16842967, 16842968, 16842969, 16843091, 16843101, 16843121, 16843287
  };

  /**
   * Single entry, one greater than the single entry of ATTR_SET_M.
   */
  public static final int[] ATTR_SET_K = {
    2130969580
  };

  public static final int[] ATTR_SET_LOW_s = {
    2130969549, 2130969550
  };

  /**
   * Twenty-two values in two consecutive runs: 2130969631 to 2130969644 (fourteen) and 2130969734
   * to 2130969741 (eight).
   */
  public static final int[] ATTR_SET_LOW_t1 = {
    2130969631, 2130969632, 2130969633, 2130969634, 2130969635, 2130969636, 2130969637, 2130969638, 2130969639, 2130969640, 2130969641, 2130969642, 2130969643, 2130969644, 2130969734, 2130969735, 2130969736, 2130969737, 2130969738, 2130969739, 2130969740, 2130969741
  };

  /**
   * Eleven values: 16842901, the run 2130969757 to 2130969765, then 2130969770.
   */
  public static final int[] ATTR_SET_Q1 = {
    16842901, 2130969757, 2130969758, 2130969759, 2130969760, 2130969761, 2130969762, 2130969763, 2130969764, 2130969765, 2130969770
  };

  /**
   * Two values that continue straight on from ATTR_SET_LOW_s, which ends at 2130969550.
   */
  public static final int[] ATTR_SET_A0 = {
    2130969551, 2130969552
  };

  public static final int[] ATTR_SET_LOW_c2 = {
    16842901, 16842902, 16842903, 16842904, 16842906, 16843105, 16843106, 16843107, 16843108, 2130969960
  };

  public static final int[] ATTR_SET_LOW_a1 = {
    2130969416, 2130969417, 2130969487, 2130969545, 2130969548, 2130969624, 2130969625, 2130969626
  };

  public static final int[] ATTR_SET_LOW_v = {
    2130969490, 2130969491, 2130969493, 2130969495
  };

  public static final int[] ATTR_SET_LOW_x0 = {
    16843173, 2130969563
  };

  /**
   * Same entries as ATTR_SET_LOW_a1 plus 2130969546, so from the fifth entry on, each shared value
   * sits one position later here than in ATTR_SET_LOW_a1.
   */
  public static final int[] ATTR_SET_Q0 = {
    2130969416, 2130969417, 2130969487, 2130969545, 2130969546, 2130969548, 2130969624, 2130969625, 2130969626
  };

  /**
   * Eighteen values: 16842923 followed by the consecutive run 2130969792 to 2130969808.
   */
  public static final int[] ATTR_SET_LOW_z2 = {
    16842923, 2130969792, 2130969793, 2130969794, 2130969795, 2130969796, 2130969797, 2130969798, 2130969799, 2130969800, 2130969801, 2130969802, 2130969803, 2130969804, 2130969805, 2130969806, 2130969807, 2130969808
  };

  /**
   * Thirty-four values, the longest array here.
   */
  public static final int[] ATTR_SET_O = {
    16843039, 16843040, 16843071, 16843072, 2130969414, 2130969415, 2130969418, 2130969419, 2130969420, 2130969421, 2130969543, 2130969553, 2130969554, 2130969555, 2130969556, 2130969573, 2130969574, 2130969575, 2130969576, 2130969577, 2130969578, 2130969604, 2130969612, 2130969613, 2130969614, 2130969615, 2130969627, 2130969628, 2130969629, 2130969787, 2130969788, 2130969789, 2130969790, 2130969811
  };

  public static final int[] ATTR_SET_M = {
    2130969579
  };
}
