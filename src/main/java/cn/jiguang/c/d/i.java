/*
 * Routes push-service requests for an app through a lazily created singleton. The singleton
 * records the application context and whether the current process is the main one, then either
 * starts PushService directly with an action and extras or passes the request to d.a() wrapped in
 * a j object. The Context-taking public methods call b(Context) before they rely on the instance
 * fields. access$4500 takes an action string, matches it against entries of z and forwards the
 * bundle to e, a or Protocol.SendData. Log tags, action names and bundle keys all come from z,
 * which the static initialiser fills before any method can run.
 */
package cn.jiguang.c.d;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.c.a_2;
import cn.jiguang.service.Protocol;
import cn.jpush.android.service.PushService;

/**
 * Push service管理类
 */
public final class i{

	/**
	 * The single shared instance, created by the first a() call while holding the lock c.
	 */
	private static i d_3;
	/**
	 * Lock guarding creation of d_3; it is assigned at the end of the static initialiser, so a()
	 * relies on class initialisation having finished.
	 */
	private static Object c;
	/**
	 * 23 strings filled at class load; their indexes serve as log tags, log prefixes, action names
	 * and bundle keys throughout the class.
	 */
	static final String[] z;
	
	Context b_3;			//应用上下文
	/**
	 * Cached result of f.a.p for the context, set by b(Context) and returned by a(Context); when
	 * it is false, b.a_4 is set to 0.
	 */
	private boolean e_2;
	/**
	 * True only when e_2 is true and f.a.q also returns true; when it is false, b(Context) calls
	 * f.a().a(context).
	 */
	private boolean f_3;
	private boolean a_4;		//是否初始化
	boolean g_2;		//是否为主进程

	static {
		// Builds z one slot at a time. Each source string's characters are XORed with a key picked
		// by index modulo 5, and the result is interned and stored; then step advances so the next
		// pass writes the next slot. The first pass (step -1) takes the default branch and writes
		// slot 0, step k writes slot k+1, and step 21 writes slot 22, the last of 23.
		String[] decoded = new String[23];
		int slot = 0;
		String source = "";
		int step = -1;
		outer: while (true) {
			char[] chars = source.toCharArray();
			int length = chars.length;
			int pos = 0;
			int ready;
			if (length <= 1) {
				ready = 0;
			} else {
				ready = 1;
			}
			while (true) {
				if (ready == 0) {
					int keyIndex = pos;
					char[] buffer = chars;
					while (true) {
						char ch = buffer[pos];
						int key;
						switch (keyIndex % 5) {
							case 0:
								key = 71;
								break;
							case 1:
								key = 94;
								break;
							case 2:
								key = 3;
								break;
							case 3:
								key = 95;
								break;
							default:
								key = 125;
								break;
						}
						// Index 0 and index 5 both take key 71, and index 1 and index 6 both take
						// 94, because the key repeats every five characters.
						buffer[pos] = (char) (key ^ ch);
						pos = keyIndex + 1;
						if (length != 0) {
							break;
						}
						buffer = chars;
						keyIndex = pos;
						pos = length;
					}
					ready = 1;
					continue;
				}
				if (length <= pos) {
					String value = new String(chars).intern();
					switch (step) {
						case 0:
							decoded[slot] = value;
							slot = 2;
							source = "";
							step = 1;
							continue outer;
						case 1:
							decoded[slot] = value;
							slot = 3;
							source = "";
							step = 2;
							continue outer;
						case 2:
							decoded[slot] = value;
							slot = 4;
							source = "";
							step = 3;
							continue outer;
						case 3:
							decoded[slot] = value;
							slot = 5;
							source = "";
							step = 4;
							continue outer;
						case 4:
							decoded[slot] = value;
							slot = 6;
							source = "";
							step = 5;
							continue outer;
						case 5:
							decoded[slot] = value;
							slot = 7;
							source = "";
							step = 6;
							continue outer;
						case 6:
							decoded[slot] = value;
							slot = 8;
							source = "";
							step = 7;
							continue outer;
						case 7:
							decoded[slot] = value;
							slot = 9;
							source = "";
							step = 8;
							continue outer;
						case 8:
							decoded[slot] = value;
							slot = 10;
							source = "";
							step = 9;
							continue outer;
						case 9:
							decoded[slot] = value;
							slot = 11;
							source = "";
							step = 10;
							continue outer;
						case 10:
							decoded[slot] = value;
							slot = 12;
							source = "";
							step = 11;
							continue outer;
						case 11:
							decoded[slot] = value;
							slot = 13;
							source = "";
							step = 12;
							continue outer;
						case 12:
							decoded[slot] = value;
							slot = 14;
							source = "";
							step = 13;
							continue outer;
						case 13:
							decoded[slot] = value;
							slot = 15;
							source = "";
							step = 14;
							continue outer;
						case 14:
							decoded[slot] = value;
							slot = 16;
							source = "";
							step = 15;
							continue outer;
						case 15:
							decoded[slot] = value;
							slot = 17;
							source = "";
							step = 16;
							continue outer;
						case 16:
							decoded[slot] = value;
							slot = 18;
							source = "";
							step = 17;
							continue outer;
						case 17:
							decoded[slot] = value;
							slot = 19;
							source = "";
							step = 18;
							continue outer;
						case 18:
							decoded[slot] = value;
							slot = 20;
							source = "";
							step = 19;
							continue outer;
						case 19:
							decoded[slot] = value;
							slot = 21;
							source = "";
							step = 20;
							continue outer;
						case 20:
							decoded[slot] = value;
							slot = 22;
							source = "";
							step = 21;
							continue outer;
						case 21:
							decoded[slot] = value;
							// z is published and c is created only after the last slot is filled,
							// so both are non-null once class initialisation completes.
							z = decoded;
							c = new Object();
							break outer;
						default:
							decoded[slot] = value;
							slot = 1;
							source = "";
							step = 0;
							continue outer;
					}
				}
				ready = 0;
			}
		}
	}
	
	/**
	 * Creates the instance inside synchronized(c), so concurrent first calls build only one
	 * instance; later calls return the same object.
	 */
	public static i a(){
		synchronized (c) {
			if(d_3 == null){
				d_3 = new i();
			}
		}
		return d_3;
	}

	/**
	 * Logs the action and bundle and hands the stored context to e.a() first. It then runs the
	 * branch whose z entry equals action, and an action that matches none is only logged through
	 * d.g. For z[11] and z[10], a zero in g.a_4 leads to e.a().f() instead of a send.
	 */
	static void access$4500(i manager, String action, Bundle bundle) {
		cn.jiguang.d.d.c(z[0], z[6] + action + z[1] + bundle);
		cn.jiguang.c.b.e.a().a(manager.b_3);
		if (action.equals(z[11])) {
			if (cn.jiguang.c.b.g.a_4.get() == 0L) {
				cn.jiguang.c.b.e.a().f();
			}
		} else if (action.equals(z[10])) {
			if (cn.jiguang.c.b.g.a_4.get() == 0L) {
				cn.jiguang.c.b.e.a().f();
			} else {
				// The payload under key z[2] is passed through b.a with argument 1, then sent with
				// the int under z[4] and the current g.a_4 value.
				byte[] data = cn.jiguang.c.e.a.a.b.a(bundle.getByteArray(z[2]), 1);
				int intValue = bundle.getInt(z[4]);
				Protocol.SendData(cn.jiguang.c.b.g.a_4.get(), data, intValue);
			}
		} else if (z[7].equals(action)) {
			cn.jiguang.c.b.e.a().b(bundle);
		} else if (z[12].equals(action)) {
			cn.jiguang.c.b.e.a().a(bundle);
		} else if (action.equals(z[5])) {
			// The z[5], z[3], z[9] and z[15] branches each read the string under key z[13] before
			// forwarding.
			String text = bundle.getString(z[13]);
			a.a();
			a.a(manager.b_3, text, cn.jiguang.c.b.g.a_4.get(), bundle, cn.jiguang.c.b.e.a().b());
		} else if (action.equals(z[3])) {
			String text = bundle.getString(z[13]);
			cn.jiguang.c.b.e.a().a(text, bundle, a_2.f);
		} else if (action.equals(z[9])) {
			String text = bundle.getString(z[13]);
			cn.jiguang.c.b.e core = cn.jiguang.c.b.e.a();
			String field = a_2.f;
			core.a(text, bundle);
		} else if (action.equals(z[15])) {
			byte[] byteArray = bundle.getByteArray(z[2]);
			int intValue = bundle.getInt(z[14]);
			String text = bundle.getString(z[13]);
			cn.jiguang.c.b.e.a();
			cn.jiguang.c.b.e.a(byteArray, text, intValue);
		} else {
			cn.jiguang.d.d.g(z[0], z[8] + action);
		}
	}

	/**
	 * Static bridge to c(...); the manager argument is not used.
	 */
	static boolean access$5800(i manager, Context context, String action, Bundle bundle) {
		return c(context, action, bundle);
	}
	
	/**
	 * Runs its body only while a_4 is false. It stores the application context, computes e_2 and
	 * f_3, and sets g_2. a_4 is set last, so an exception partway through lets the next call run
	 * setup again.
	 */
	private void b(Context context){
		
		if(!a_4){
			b_3 = context.getApplicationContext();
		
			e_2 = cn.jiguang.f.a.p(context);
			if(!e_2){
				cn.jiguang.c.b.b.a_4 = 0;
			}
			f_3 = e_2 && cn.jiguang.f.a.q(context);
			
			if(!f_3){
				f.a().a(context);
			}

			//判断是否为主进程
			Context appContext = this.b_3;
			// The main-process check looks up this pid among the running app processes. g_2
			// becomes true only when that entry's name equals the package name, and if no entry
			// matches, g_2 ends up false.
			int pid = android.os.Process.myPid();
			String processName = "";

			ActivityManager manager = (ActivityManager)appContext.getSystemService(z[19]);
			for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
				if (process.pid == pid) {
					processName = process.processName;
							break;
				}
			}
			String packageName = this.b_3.getPackageName();
		
			if(processName != null && packageName != null && this.b_3.getPackageName().equals(processName)){
				g_2 = true;
			}else{
				g_2 = false;
			}
			a_4 = true;
		}	
	}
	
	/**
	 * Starts PushService with the given action, adding the extras only when extra is non-null.
	 * Returns true once startService returns, or false after logging a SecurityException; other
	 * exceptions propagate.
	 */
	static boolean c(Context context, String action, Bundle extra){
		boolean success = false;
		try{
			Intent intent = new Intent(context, PushService.class);
			intent.setAction(action);
			if(extra != null)
				intent.putExtras(extra);
			context.startService(intent);
			success = true;
		} catch(SecurityException e){
			cn.jiguang.d.d.h(z[0], z[16] + e.getMessage());
		}
		return success;
	}

	/**
	 * Runs setup and falls back to the application context if b_3 is still null. It then passes a
	 * j, built from this, the arguments and 1, to d.a().a(...) instead of starting the service on
	 * this thread.
	 */
	public final void a(Context context, final String action, final Bundle extra) {
		cn.jiguang.d.d.c(z[0], z[18] + action + z[1] + (extra != null ? extra.toString() : z[17]));
		b(context);
		if(b_3 == null)
			b_3 = context.getApplicationContext();
		
		cn.jiguang.c.f.d.a().a(new j(this, context, action, extra, 1));
	}
	
	/**
	 * Stops after logging when JCoreInterface.init(context, false) returns false. Otherwise, if
	 * b.c() is true the service is started at once and the boolean result of c is dropped; if not,
	 * a j built with 0 is queued through d.a().a(...), just as a(...) does with 1.
	 */
	public final void b(final Context context, final String action,final Bundle extra){
		cn.jiguang.d.d.c(z[0], z[22] + action + z[1] + (extra != null ? extra.toString() : z[17]));
	
		if(!JCoreInterface.init(context, false)){
			cn.jiguang.d.d.g(z[0], z[20]);
			return;
		}
		
		b(context);
		if(context == null){
			cn.jiguang.d.d.g(z[0], z[21]);
			return;
		}
			
		if (cn.jiguang.c.b.b.c()) {
			c(context, action, extra);
		} else {
			cn.jiguang.c.f.d.a().a(new j(this, context, action, extra, 0));
		}
	}

    /**
     * Returns e_2 after making sure setup has run.
     */
    public final boolean a(Context context) {
        b(context);
        return e_2;
    }

 }
