/*
 * Downloads one URL into a given file from a dialog that shows the size, a percentage and a
 * progress bar. onCreate starts a worker thread that opens the HTTP response, posts the total size
 * to the UI, then polls the volatile flag until something clears it. The download field then
 * decides whether the body is streamed to the file or closed unread. The download button, or an
 * isDownload argument of true, sets download before clearing flag, while the finish and cancel
 * buttons clear flag alone. Every view update from the worker goes through a main-looper Handler,
 * because views may only be touched on the UI thread.
 */
package com.calvaria.sisa.com.ybm_b2b.download;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.http.ApiCall;
import com.calvaria.sisa.com.ybm_b2b.R;

import java.io.File;
import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class DownloadDialog extends Dialog
{
    private TextView text_title;
    private TextView text_progress;
    private TextView text_max;
    private TextView text_percent;
    private ProgressBar progressbar;
    private TextView btn_download;
    private TextView btn_finish;
    private TextView btn_cancel;
    /**
     * Set when the user, or the isDownload argument, chooses to download. The worker reads it only
     * after flag turns false.
     */
    private boolean download;
    /**
     * Starts true and holds the worker in its polling loop. It is volatile so the worker sees the
     * UI thread's write.
     */
    private volatile boolean flag = true;
    private Activity context;
    private String title;
    private String url;
    private File file;
    private Thread downloader;
    private boolean isDownload;

    private Handler handler = new Handler(Looper.getMainLooper());

    public DownloadDialog(@NonNull Activity context, String title, String url, File file, boolean isDownload)
    {
        super(context);

        this.context = context;
        this.url = url;
        this.file = file;
        this.title = title;
        this.isDownload = isDownload;

        try
        {
            // Creates an empty file only if none exists yet. An IOException is only logged, and
            // the dialog still opens.
            file.createNewFile();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_download);
        getWindow().setBackgroundDrawable(null);

        text_title = findViewById(R.id.text_title);
        text_progress = findViewById(R.id.text_progress);
        text_max = findViewById(R.id.text_max);
        text_percent = findViewById(R.id.text_percent);
        progressbar = findViewById(R.id.progressbar);
        btn_finish = findViewById(R.id.btn_finish);
        btn_download = findViewById(R.id.btn_download);
        btn_cancel = findViewById(R.id.btn_cancel);

        setCancelable(false);

        // Video URLs, recognised by the .mp4 suffix, get a longer explanatory message than audio
        // URLs.
        if(url.endsWith(".mp4"))
            text_title.setText("영상을 끊김 없이 보기 위해, 1회\n다운로드가 필요합니다. \n학습이 완료되면 보관함에서 삭제하세요\n\n영상을 다운로드 합니다.");
        else
            text_title.setText("음원을 다운로드 합니다.");

        btn_finish.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing flag without setting download makes the worker close the response body
                // and end without writing to the file.
                flag = false;
                dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                flag = false;
                if(downloader != null)
                    downloader.interrupt();
                file.delete();
                cancel();
            }
        });

        btn_download.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // download is written before the volatile flag is cleared. That order guarantees
                // the worker sees true once it leaves its loop.
                download = true;
                flag = false;
                if(url.endsWith(".mp4"))
                    text_title.setText("영상을 끊김 없이 보기 위해, 1회\n다운로드가 필요합니다. \n학습이 완료되면 보관함에서 삭제하세요.\n\n영상을 다운로드 중 입니다.");
                else
                    text_title.setText("음원을 다운로드 중 입니다.");

                btn_download.setVisibility(View.GONE);
                btn_finish.setVisibility(View.GONE);
            }
        });

        // The request starts as soon as the dialog is created, so the size can be shown before the
        // user decides.
        downloader = new Thread(runnable);
        downloader.start();

        // With isDownload true the choice is made up front: the worker leaves its loop at once,
        // and the UI shows the in-progress state without waiting for a button.
        if(isDownload)
        {
            download = true;
            flag= false;

            if(url.endsWith(".mp4"))
                text_title.setText("영상을 끊김 없이 보기 위해, 1회\n다운로드가 필요합니다. \n학습이 완료되면 보관함에서 삭제하세요.\n\n영상을 다운로드 중 입니다.");
            else
                text_title.setText("음원을 다운로드 중 입니다.");
            btn_download.setVisibility(View.GONE);
            btn_finish.setVisibility(View.GONE);
        }
    }

    private Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                Request request = new Request.Builder()
                        .url(url)
                        .build();

                Response response = ApiCall.getOkHttpClient().newCall(request).execute();
                // A non-success status closes the response and ends the thread silently, leaving
                // the dialog and its buttons unchanged.
                if(!response.isSuccessful())
                {
                    response.close();
                    return;
                }
                ResponseBody responseBody = response.body();

                final long contentLength = responseBody.contentLength();
                BufferedSource source = responseBody.source();

                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        progressbar.setMax(100);
                        // Sizes under 1,000,000 bytes are shown in decimal kilobytes and larger
                        // ones in megabytes. Because of integer division, 2,500,000 bytes shows as
                        // /2MB.
                        if(contentLength < 1000000)
                        {
                            text_progress.setText("0KB");
                            text_max.setText("/" + (contentLength / 1000) + "KB");
                        }
                        else
                        {
                            text_progress.setText("0MB");
                            text_max.setText("/" + (contentLength / 1000000) + "MB");
                        }
                    }
                });

                // wait until the user starts or cancels the download
                while(flag)
                {
                    SystemClock.sleep(50);
                }

                if(download)
                    download(source, file, contentLength);
                else
                    responseBody.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    private void download(BufferedSource source, File file, final long contentLength)
    {
        BufferedSink sink = null;
        try
        {
            sink = Okio.buffer(Okio.sink(file));
            final Buffer sinkBuffer = sink.buffer();
            long totalRead = 0;
            long read = 0;
            // Each read pulls at most 2048 bytes into the sink's buffer, and emit pushes them to
            // the file before progress is computed.
            final long READ_SIZE = 1 * 2 * 0X0400/*2Kbyte*/;

            while((read = source.read(sinkBuffer, READ_SIZE)) != -1)
            {
                sink.emit();
                final long curByte = totalRead += read;
                // The percentage uses integer math on the running total; 512,000 of 2,048,000
                // bytes gives 25.
                final int progress = (int)((curByte * 100) / contentLength);

                // curByte and progress are fresh final copies for each chunk, so each posted
                // update shows the values of its own iteration.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(contentLength < 1000000)
                            text_progress.setText((curByte / 1000) + "KB");
                        else
                            text_progress.setText((curByte / 1000000) + "MB");

                        text_percent.setText(progress + "%");
                        progressbar.setProgress(progress);
                    }
                });
            }

            // Posted after the loop reaches end of stream, so the completion state is queued
            // behind the last progress update.
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    btn_download.setVisibility(View.GONE);
                    btn_cancel.setVisibility(View.GONE);
                    btn_finish.setVisibility(View.VISIBLE);

                    text_title.setText("다운로드 완료 했습니다.");
                }
            });

            sink.flush();
            sink.close();
            source.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // The finally block closes the sink and the source again whatever happened, so an
                // exception mid-copy still releases the file and the connection. An IOException
                // from closing is only logged.
                if(sink != null)
                    sink.close();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
            try
            {
                source.close();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
