/*
 * A JPush JCommonService subclass that adds nothing, so the SDK supplies all of its behavior.
 */
package com.raltania.raltania.push;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService{
}
