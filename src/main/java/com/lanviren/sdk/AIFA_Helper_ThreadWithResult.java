/*
 * Fetches the device advertising ID on a background thread and reports it through a ResultSetter,
 * also recording it and the limit-ad-tracking flag on the shared ApSingleton. If the Play Store is
 * unavailable or the lookup throws, it reports "None" tagged "NONE" instead. setResultSetter must
 * be called before start, because every path through run calls the setter.
 */
package com.lanviren.sdk;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;

import unnamed.ResultSetter;

/**
 * Async thread to run AIFA in the background
 */
class AIFA_Helper_ThreadWithResult extends Thread
{
    private Context ctx = null;
    private ResultSetter setter;

    AIFA_Helper_ThreadWithResult(Context context)
    {
        ctx = context;
    }

    public void setResultSetter(ResultSetter setter)
    {
        this.setter = setter;
    }

    @Override
    public void run()
    {
        AdvertisingIdClient.Info idInfo = null;
        ApSingleton s = ApSingleton.getInstance(ctx);

        try
        {
            if( s.playStoreAvailable )
            {
                // getAdvertisingIdInfo blocks, so this call must stay off the main thread.
                idInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx
                        .getApplicationContext());
            }
            else
            {
                setter.setResult("None", "NONE");
                return;
            }
        }
        catch (IOException e_io)
        {
            setter.setResult("None", "NONE");
            return;
        }
        catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException e_plyservice_not_avail)
        {
            setter.setResult("None", "NONE");
            return;
        }
        catch (com.google.android.gms.common.GooglePlayServicesRepairableException e_plyservice_repairable)
        {
            setter.setResult("None", "NONE");
            return;
        }
        catch (Exception ae)
        {
            setter.setResult("None", "NONE");
            return;
        }


        String aifa = idInfo.getId();
        // isLAT is updated before the result is delivered, but true_AIFA only after it.
        s.isLAT = idInfo.isLimitAdTrackingEnabled();

        setter.setResult(aifa, "AIFA");
        s.true_AIFA = aifa;
    }

}
