// Stand-in for the Getui push SDK's PushManager: there is no push server, so initialize hands the
// app's GTIntentService (the one its manifest declares) a client id, and bindAlias hands it the
// bind-alias command result (action 10010, code "0"), both as startService intents (see
// GTIntentService for the actions and extras).
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.igexin.sdk.message.BindAliasCmdMessage;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private final String clientId = UUID.randomUUID().toString().replace("-", "");
    private IUserLoggerInterface logger;
    private int sn;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        deliver(context, new Intent(GTIntentService.ACTION_CLIENT_ID)
                .putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
    }

    public boolean bindAlias(Context context, String alias) {
        String sn = String.valueOf(++this.sn);
        log("bindAlias " + alias + " sn = " + sn);
        deliver(context, new Intent(GTIntentService.ACTION_COMMAND_RESULT)
                .putExtra(GTIntentService.EXTRA_MESSAGE, new BindAliasCmdMessage(sn, "0")));
        return true;
    }

    private void deliver(Context context, Intent intent) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services != null) {
                for (ServiceInfo service : info.services) {
                    if (GTIntentService.class.isAssignableFrom(
                            Class.forName(service.name, false, context.getClassLoader()))) {
                        intent.setClassName(context, service.name);
                        context.startService(intent);
                        log(intent.getAction() + " -> " + service.name);
                        return;
                    }
                }
            }
            log("no GTIntentService declared");
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            log(e.toString());
        }
    }

    private void log(String message) {
        if (logger != null) {
            logger.log(message);
        }
    }
}
