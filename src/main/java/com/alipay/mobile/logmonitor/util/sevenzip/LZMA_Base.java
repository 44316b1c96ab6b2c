/*
 * Small pure functions on LZMA coder state numbers and lengths. States below 7 follow a literal,
 * and the update functions pick the next state after each kind of match.
 */
package com.alipay.mobile.logmonitor.util.sevenzip;

public class LZMA_Base {
    
    public static final int getDistSlotGroup(int pos)
    {
        // Example: pos 2 gives 0, pos 5 gives 2, pos 12 gives 6.
        return pos < 4 ? 0 : 
                 pos < 10 
                 ? (pos - 3) : (pos - 6);
    }
    
    public static final int getLenToPosState(int len)
    {
      // Lengths start at 2, so len 2 maps to 0, len 5 to 3, and anything longer also to 3.
      len -= 2;
      return (len < 4 ? len : 3);
    }
    
    public static final int updateStateMatch(int state)
    {
        return state >= 7 ? 10 : 7;
    }
    
    public static final int updateStateRep(int state)
    {
        return state < 7 ? 8 : 11;
    }

    public static final int updateStateShortRep(int state)
    {
        return state < 7 ? 9 : 11;
    }
    
    public static final boolean isLiteralState(int state)
    {
        return state < 7;
    }

}
