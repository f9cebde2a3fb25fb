/*
 * Returns four lookup tables that map short module keys to fully qualified class names held as
 * strings: core modules, their dispatchers, extern dispatchers and extern modules. Nothing here
 * loads or checks the named classes, so a misspelt name goes unnoticed in this file. Each call
 * builds and returns a new raw HashMap, so a caller that changes the result does not affect later
 * calls.
 */
package com.landaren.combo;

import com.landaren.combo.base.IComboModuleFactory;

import java.util.HashMap;

public class ComboModuleFactoryImpl implements IComboModuleFactory {

  /**
   * Keys are module names and values are class names. Every key here except "oaid" has a matching
   * entry in loadDispatchers. Putting the same key twice would keep only the later value, because
   * HashMap.put replaces the earlier one.
   */
  @Override
  public HashMap loadComboModules() {
    HashMap map = new HashMap();
    map.put("pay", "com.torvinor.module.pay.platform.PayPlatformModule");
    map.put("launch", "com.torvinor.framework.LaunchModule");
    map.put("user_agreement", "com.torvinor.module.ua.UAModule");
    map.put("web", "com.miHoYo.sdk.WebViewModule");
    map.put("ui", "com.landaren.combo.plugin.ui.ReplaceableUIModule");
    map.put("hotfix", "com.torvinor.hotfix.HotfixModule");
    map.put("oaid", "com.landaren.oaidkit.OAIDModule");
    map.put("passport", "com.torvinor.module.passport.platform.PassportPlatformModule");
    map.put("report", "com.torvinor.framework.module.report.ReportModule");
    map.put("font-server", "com.torvinor.support.localhttp.FontServerModule");
    map.put("share", "com.torvinor.module.share.sora.ShareModule");
    map.put("hoyolink", "com.torvinor.module.hoyolink.HoYoLinkModule");
    map.put("info", "com.torvinor.framework.module.info.InfoModule");
    map.put("login", "com.landaren.combo.account.AccountModule");
    map.put("attribution", "com.landaren.combo.attribution.AttributionModule");
    map.put("all", "com.torvinor.framework.DispatchModule");
    map.put("h5log", "com.torvinor.framework.module.log.LogModule");

    return map;
  }

  /**
   * Each value is the module class name from loadComboModules with "$Dispatcher" appended. That is
   * Java's binary-name form for a nested class, the form that name-based reflection lookups expect
   * in place of a dot.
   */
  @Override
  public HashMap loadDispatchers() {
    HashMap map = new HashMap();
    map.put("ui", "com.landaren.combo.plugin.ui.ReplaceableUIModule$Dispatcher");
    map.put("report", "com.torvinor.framework.module.report.ReportModule$Dispatcher");
    map.put("login", "com.landaren.combo.account.AccountModule$Dispatcher");
    map.put("passport", "com.torvinor.module.passport.platform.PassportPlatformModule$Dispatcher");
    map.put("share", "com.torvinor.module.share.sora.ShareModule$Dispatcher");
    map.put("pay", "com.torvinor.module.pay.platform.PayPlatformModule$Dispatcher");
    map.put("h5log", "com.torvinor.framework.module.log.LogModule$Dispatcher");
    map.put("hoyolink", "com.torvinor.module.hoyolink.HoYoLinkModule$Dispatcher");
    map.put("attribution", "com.landaren.combo.attribution.AttributionModule$Dispatcher");
    map.put("web", "com.miHoYo.sdk.WebViewModule$Dispatcher");
    map.put("launch", "com.torvinor.framework.LaunchModule$Dispatcher");
    map.put("user_agreement", "com.torvinor.module.ua.UAModule$Dispatcher");
    map.put("font-server", "com.torvinor.support.localhttp.FontServerModule$Dispatcher");
    map.put("info", "com.torvinor.framework.module.info.InfoModule$Dispatcher");
    map.put("hotfix", "com.torvinor.hotfix.HotfixModule$Dispatcher");
    map.put("all", "com.torvinor.framework.DispatchModule$Dispatcher");

    return map;
  }

  /**
   * Only "apm" has an extern dispatcher, and its class is a top-level class rather than a nested
   * $Dispatcher.
   */
  @Override
  public HashMap loadExternDispatchers() {
    HashMap map = new HashMap();

    map.put("apm", "com.landaren.combo.module.apm.ApmComboDispatcher");
    return map;
  }

  @Override
  public HashMap loadExternModules() {
    HashMap map = new HashMap();

    map.put("apm-crash", "com.landaren.combo.apm.crash.APMCrashPluginModule");
    map.put("apm", "com.landaren.combo.module.apm.AstrolabeModule");
    map.put("apm-gamelog", "com.landaren.combo.apm.gamelog.APMGameLogModule");
    return map;
  }
}
