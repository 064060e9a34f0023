// Stand-in for the Getui push SDK's debug logger callback: receives the stand-in's log lines.
package com.igexin.sdk;

public interface IUserLoggerInterface {
    void log(String message);
}
