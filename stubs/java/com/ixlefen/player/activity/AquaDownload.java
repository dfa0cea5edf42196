// Stand-in for the player SDK's download screen (vendor, not available): takes the download terms
// from its extras (or from the query of a cdnmp://cddr_dnp/download address), runs DownLoadTask and
// keeps the finished file as the sample download (Preferences.setDownLoad1).
package com.ixlefen.player.activity;

import android.os.Bundle;

import com.ixlefen.dao.PlayerInfo;
import com.ixlefen.player.util.Preferences;
import com.ixlefen.sdk.dao.DownLoadContext;
import com.ixlefen.sdk.util.DownLoadInfo;
import com.ixlefen.sdk.util.DownLoadTask;
import com.calvaria.sisa.com.ybm_b2b.R;

import java.util.HashMap;

public class AquaDownload extends AquaActivity implements DownLoadTask.DownloadListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);
		queBaseInit();
		if (isERROR) {
			finish();
			return;
		}
		HashMap<String, String> p = PlayerInfo.parse(getIntent().getStringExtra("url"));
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				Object v = extras.get(key);
				if (v instanceof String) p.put(key, (String) v);
			}
		}
		String url = p.get("downloadurl");
		DownLoadContext context = SystemManager().InitDownloadContext(Preferences.getUseInterface(this), p.get("customer_id"),
				p.get("user_id"), p.get("masterkey"), "", "-1", "", "", "0", "0", "0", p.get("megaLMS"), p.get("wm_text"),
				p.get("wm_size"), p.get("wm_color"), p.get("wm_shade_color"), p.get("wm_image"), p.get("wm_padding"),
				p.get("wm_pos"), "0", "0", "0", "", "");
		if (context == null || url == null) {
			finish();
			return;
		}
		SystemManager().parseWaterMarkInfo(context, ContentManager());
		String cid = p.get("cid") != null ? p.get("cid") : String.valueOf(url.hashCode());
		DownLoadInfo info = SystemManager().MakeDownloadInfo(context, p.get("contentpath"), url, cid, p.get("subtitle"));
		info.setRootPath(((com.ixlefen.aquasdk.AquaGlobal) getApplication()).getQueBase().getDownloadRootPath());
		((com.ixlefen.aquasdk.AquaGlobal) getApplication()).getQueBase().add(info);
		new DownLoadTask(this, info, ContentManager(), SystemManager()).execute(this);
	}

	@Override
	public void completeDownloadListener(int position, DownLoadInfo info) {
		Preferences.setDownLoad1(this, info.toString());
		completeDownloadListener();
		finish();
	}

	@Override
	public void errorDownloadListener(int position, DownLoadInfo info) {
		finish();
	}
}
