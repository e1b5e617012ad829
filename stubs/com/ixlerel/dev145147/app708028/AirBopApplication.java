// Stand-in for the push-messaging client's base Application, which is not available here: it adds
// nothing to Application, so the app runs without push messages.
package com.ixlerel.dev145147.app708028;

import android.app.Application;

public class AirBopApplication extends Application {
}
