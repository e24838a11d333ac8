// Stand-in for a ShareSDK share platform: the stand-in has none.
package cn.sharesdk.framework;

public abstract class Platform {
}
