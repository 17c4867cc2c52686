/*
 * Wraps a Context and answers permission and package questions through PackageManager: permission
 * checks for the caller or a named package, application and package info, label and icon, and
 * whether the calling app is an instant app. Every method reads the one Context given to the
 * constructor, and the lookups by package name pass NameNotFoundException to the caller.
 */
package com.google.android.gms.common.l;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;

import androidx.annotation.RecentlyNonNull;

import b.e.k.e;

import com.google.android.gms.common.util.l;

public class b_2 {

  /**
   * 检查调用方（或自身）是否拥有指定权限
   * @param permission 检查的权限，如 "android.permission.foo"；
   *
   * @return PERMISSION_GRANTED 或 PERMISSION_DENIED
   */
  public int a(@RecentlyNonNull String permission) {
    // checkCallingOrSelfPermission grants if either the IPC caller or this app holds the
    // permission, so outside a binder call it reports this app's own permission.
    return this.a.checkCallingOrSelfPermission(permission);
  }

  /**
   * 检查封包的权限。
   * @param permission 检查的权限。
   * @param packageName 应用包名。
   *
   * @return PERMISSION_GRANTED 或 PERMISSION_DENIED
   */
  public int b(@RecentlyNonNull String permission, @RecentlyNonNull String packageName) {
    PackageManager pm = this.a.getPackageManager();
    // Unlike a(), this checks the named package no matter who is calling.
    return pm.checkPermission(permission, packageName);
  }

  /**
   * 检查特定包的应用信息
   * @param packageName 指定另一个应用程序的包名
   * @param flags        信息检索的附加选项
   *
   * @return 应用信息
   * @throws NameNotFoundException 如果指定的应用程序不存在
   */
  @RecentlyNonNull
  public ApplicationInfo c(@RecentlyNonNull String packageName, int flags) throws PackageManager.NameNotFoundException {
    return this.a.getPackageManager().getApplicationInfo(packageName, flags);
  }

  /**
   *
   * @param packageName 指定应用的包名
   *
   * @return 应用的程序名称
   *
   * @throws NameNotFoundException 如果指定的应用程序不存在
   */
  @RecentlyNonNull
  public CharSequence d(@RecentlyNonNull String packageName) throws PackageManager.NameNotFoundException {
    // Flags 0 is enough for the label; a missing package throws before getApplicationLabel is
    // reached.
    ApplicationInfo appInfo = this.a.getPackageManager().getApplicationInfo(packageName, 0);
    return this.a.getPackageManager().getApplicationLabel(appInfo);
  }

  /**
   *
   * 同时获取应用程序标签和应用程序图标。
   */
  @RecentlyNonNull
  public e<CharSequence, Drawable> e(@RecentlyNonNull String packageName) throws PackageManager.NameNotFoundException {
    // A single ApplicationInfo lookup supplies both values, label first and icon second.
    ApplicationInfo appInfo = this.a.getPackageManager().getApplicationInfo(packageName, 0);
    return e.a(this.a.getPackageManager().getApplicationLabel(appInfo),
        this.a.getPackageManager().getApplicationIcon(appInfo));
  }

  /**
   *
   * @param packageName 应用的目标包名（全限定名，如，com.android.internal.foo）
   * @param flags 可选的标识，用来说明要返回的信息
   *
   * @return 返回指定应用的包信息（由 flags 确定）
   *
   * @throws NameNotFoundException 如果指定的应用并不存在
   */
  @RecentlyNonNull
  public PackageInfo f(@RecentlyNonNull String packageName, int flags) throws PackageManager.NameNotFoundException {
    return this.a.getPackageManager().getPackageInfo(packageName, flags);
  }

  /**
  *
  * 调用方是否为免安装应用
  *
   * @return 是否是免安装应用
   */
  public boolean g() {
    // Outside any IPC, getCallingUid equals this process's uid, so this branch also covers local
    // calls and asks a_2 about this context.
    if (Binder.getCallingUid() == android.os.Process.myUid()) {
      return a_2.a(this.a);
    }
    if (l.j()) {
      String packageName = this.a.getPackageManager().getNameForUid(Binder.getCallingUid());
      // getNameForUid returns null for an unknown uid, and then the result is false; it is also
      // false whenever l.j() is false.
      if (packageName != null) {
        return this.a.getPackageManager().isInstantApp(packageName);
      }
    }
    return false;
  }

  public b_2(@RecentlyNonNull Context context) {
    this.a = context;
  }

  /**
   * The Context given to the constructor; it is protected and final, so subclasses use the same
   * instance.
   */
  @RecentlyNonNull
  protected final Context a;
}
