/*
 * Holds cell lookup parameters in public fields, with preset default codes.
 */
package com.obbemex.model;

/**
 * 获取cellid的相关信请求参数
 * 
 *
 */
public class CellIDInfo{
  public int cellId;
  /**
   * Public fields with preset defaults, so any field left unset keeps this value.
   */
  public int locationAreaCode = 1;
  public int mobileNetworkCode = 0;
  public String mobileCountryCode = "460";

  public String radioType;

}
