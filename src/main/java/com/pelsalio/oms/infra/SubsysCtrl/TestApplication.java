/*
 * A minimal Application whose main loop only logs. main logs the application's names, id and a
 * home-directory system property, runs the lifecycle, and exits with the value of exitCode().
 */
package com.pelsalio.oms.infra.SubsysCtrl;

public class TestApplication extends Application
{
    public TestApplication(String[] argv)
    {
        super(argv);
    }

    public boolean appMainLoop()
    {
        if(mLogger.isInfoEnabled()) { mLogger.info("TestApplication.appMainLoop"); }
        return true;
    }

    public static void main(String[] args)
    {
        TestApplication app = new TestApplication(args);

        if(mLogger.isInfoEnabled())
        {
            mLogger.info("appName: " + app.appName());
            mLogger.info("appID: " + app.appID());
            mLogger.info("appFullName: " + app.appFullName());
            mLogger.info("lucent.home: " + System.getProperty("lucent.home"));
        }

        app.Run();
        app.destroy();
        System.exit(app.exitCode().value());
    }

}
