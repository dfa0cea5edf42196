// The start: runs one of the three programs under Robolectric (the phone) and walks the steps given on the command line
// (see README: bash stubs/run <app|demo|sdk> [steps]). Its steps come from target/start-args.txt, one a line.
package host;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Finger.PostingWebView.class)
public class Start {
	@Test
	public void run() throws Exception {
		List<String> args = Files.readAllLines(Paths.get("target/start-args.txt"), StandardCharsets.UTF_8);
		Finger f = new Finger().framesByClock();
		f.out = System.out;
		String program = args.get(0);
		Uri data = null;
		Bundle extras = new Bundle();
		int i = 1;
		for (; i < args.size(); i++) {
			String a = args.get(i);
			if (a.equals("grant")) f.grantAll();
			else if (a.equals("wifi")) f.wifi();
			else if (a.startsWith("data=")) data = Uri.parse(a.substring(5));
			else if (a.startsWith("extra:")) extras.putString(a.substring(6, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
			else break;
		}
		launch(f, program, data, extras);
		System.out.print(f.waitFor(0.1).screenText()); // a tenth of a second, as between a finger's steps: the screen draws its frames
		Object[] shown = {f.top(), f.dialog()}; // before the last step: a wait ends once the screen differs from it
		for (; i < args.size(); i++) {
			Object[] now = {f.top(), f.dialog()};
			String step = args.get(i);
			System.out.println("> " + step);
			String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
			String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
			String left = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
			String right = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
			try {
				switch (verb) {
					case "type": f.type(left, right); break;
					case "click": f.click(arg); break;
					case "row": f.row(left, Integer.parseInt(right)); break;
					case "enter": f.enter(left, right); break;
					case "press": f.press(arg); break;
					case "back": f.back(); break;
					case "link": f.link(arg); break;
					case "wait": f.waitForChange((android.app.Activity) shown[0], (android.app.Dialog) shown[1], arg.isEmpty() ? 2 : Double.parseDouble(arg)); break;
					case "launch": launch(f, program, null, new Bundle()); break;
					case "allow": f.answerPermissions(true); break;
					case "deny": f.answerPermissions(false); break;
					default: throw new IllegalArgumentException("unknown step " + step);
				}
			} catch (RuntimeException e) {
				System.out.println("step failed: " + e);
			}
			shown = now;
			System.out.print(f.waitFor(0.1).screenText());
		}
	}

	/** The program's start; for the SDK with data, the screen whose filter takes that link (a cdnmp:// link). */
	static void launch(Finger f, String program, Uri data, Bundle extras) {
		if (program.equals("app")) f.launch(data, extras);
		else if (program.equals("sdk") && data != null) f.start(new Intent(Intent.ACTION_VIEW, data).putExtras(extras));
		else {
			Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), program.equals("demo")
					? "com.zalmemex.tblock.poa.ui.SplashActivity" : "com.ixlefen.aquasdk.AquaLauncher");
			f.start(intent.setData(data).putExtras(extras));
		}
	}
}
