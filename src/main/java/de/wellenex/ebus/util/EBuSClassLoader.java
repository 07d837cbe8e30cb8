/*
 * Sets up GJSA for this package in one static call. It loads the core, then registers the request
 * and reply symbol sets, the enum classes under short string keys, and a series of request
 * numbers, each paired with an array of small integers, as delicate requests. GJSACore.load runs
 * before every register call, and EBuSConsolidators.load runs after all of them.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsa.core.GJSACore;

import de.cyteria.sharewizardapi.yoxxi.types.YoboxComponent;

/**
 * Lädt alle Symbol- und Enum-Klassen innerhalb von EBuSUtil.
 * Registriert auch weitere Consolidators und delicateRequests sowie die
 * ENUMs für die direkte I/O über GJSA.
 */
public class EBuSClassLoader
{

  /**
   * Lädt alle Symbol- und Enum-Klassen innerhalb von EBuSUtil.
   * Registriert auch weitere Consolidators und delicateRequests.
   */
  public static void loadClasses()
  {
    GJSACore.load();

    GJSACore.registerRequestSymbols(new EBuSRequestSymbols());
    GJSACore.registerReplySymbols(new EBuSReplySymbols());

    // Each call pairs a short string key with an enum class. A second group of three enum
    // registrations follows the delicate requests.
    GJSACore.registerEnum("CRON", CronSchedulerState.class);
    GJSACore.registerEnum("BGRUN", BackgroundRunnerState.class);
    GJSACore.registerEnum("ESM", ExportSwitchMode.class);
    GJSACore.registerEnum("BMPNT", BookingModel.PointType.class);

    // Each call pairs a request number with an inline array of one to four small integers. A new
    // array is built for every call.
    GJSACore.registerDelicateRequest(20150, new int[]
    {
      2, 3
    });
    GJSACore.registerDelicateRequest(20151, new int[]
    {
      2, 3
    });
    GJSACore.registerDelicateRequest(20170, new int[]
    {
      2
    });
    GJSACore.registerDelicateRequest(20140, new int[]
    {
      1
    });
    GJSACore.registerDelicateRequest(20141, new int[]
    {
      1
    });
    GJSACore.registerDelicateRequest(15150, new int[]
    {
      0, 1
    });
    GJSACore.registerDelicateRequest(10150, new int[]
    {
      0
    });
    GJSACore.registerDelicateRequest(70020, new int[]
    {
      1
    });
    GJSACore.registerDelicateRequest(70010, new int[]
    {
      1
    });
    GJSACore.registerDelicateRequest(70040, new int[]
    {
      1
    });
    GJSACore.registerDelicateRequest(70022, new int[]
    {
      1
    });
    GJSACore.registerDelicateRequest(70000, new int[]
    {
      1, 2, 3, 4
    });
    GJSACore.registerDelicateRequest(28010, new int[]
    {
      0, 1
    });
    GJSACore.registerDelicateRequest(28000, new int[]
    {
      0, 1
    });
    GJSACore.registerDelicateRequest(28020, new int[]
    {
      0, 1
    });

    GJSACore.registerDelicateRequest(20170, new int[]
    {
      5
    });

    GJSACore.registerDelicateRequest(48040, new int[]
    {
      0
    });
    GJSACore.registerDelicateRequest(49130, new int[]
    {
      0
    });

    GJSACore.registerDelicateRequest(55030, new int[]
    {
      0
    });

    GJSACore.registerDelicateRequest(20280, new int[]
    {2});

    GJSACore.registerDelicateRequest(20310, new int[]
    {
      0
    });

    // Like the first enum group, these pair short keys with enum classes. YoboxComponent is
    // imported from a separate API package rather than from this one.
    GJSACore.registerEnum("RCAP", RemoteCardAccessPermission.class);
    GJSACore.registerEnum("TTH", TableTypeHolder_E.class);
    GJSACore.registerEnum("YBXCOMP", YoboxComponent.class);

    // Consolidators are loaded last, after all symbols, enums and delicate requests have been
    // registered.
    EBuSConsolidators.load();

  }

}
