/*
 * Mutable field bag for a metro request. All strings start as null and type starts at 0.
 */
package com.torderix.yisdk.gzmetro;

public final class GzRequestParams
{
	 public String userId;
	 public String sessionId;
	 public String cardNo;
     public String orderId;
     public String remark;
     public String extra;
     public String reserved;
     public int type=0;

    public GzRequestParams()
    {
    }

}
