package com.rennotor.taoliba;

/** 
 * @ClassName: BuildConfig 
 * @Description: TODO(自动生成配置类)
 *  
 *  
 */
public final class BuildConfig {
  public final static boolean DEBUG = true;
}
