/*
 * Wraps a DallaVexUtil whose objID and numPages describe the open document. Most methods pass
 * objID on and return the library's result unchanged. The view also keeps its own current page,
 * counted from 0, and its pen settings. Paging goes through gotoPage. In pen mode, onTouchEvent
 * turns one touch sequence into a point string for insertNote. onDraw paints only a white page and
 * a page counter, so invalidate after paging or writing redraws just that.
 */
package com.caltemex.showpdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.net.URLEncoder;
import java.util.Map;

import dallaVex.DallaVexUtil;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The view of an AIP document over DallaVexUtil: paging, values, the signer's login, handwritten
 * notes drawn with the pen while the current action is 4, saving. Its licence checks (verifyLic,
 * getLicOnline) refuse.
 */
public class DJContentView extends View {

    private final DallaVexUtil obj = new DallaVexUtil();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The point string of the stroke in progress; it is cleared and reused on each ACTION_DOWN.
     */
    private final StringBuilder stroke = new StringBuilder();
    /**
     * The page index counts from 0; both open methods set it to 0 before opening, even when the
     * open then fails.
     */
    private int currPage;
    private int currAction;
    private int penWidth;
    private int penColor;
    private boolean useFingerWrite = true;
    private boolean screenChange;

    public DJContentView(Context context) {
        super(context);
    }

    public int setValue(String propID, String szValue) {
        return obj.setValue(obj.objID, propID, szValue);
    }

    public int openFile(String path) {
        currPage = 0;
        return obj.openFile(path);
    }

    public int openTempFile(String path) {
        currPage = 0;
        return obj.openTempFile(path);
    }

    /** Sets each value on every page ("Page<n>.<key>"). */
    public int setModelData(Map<String, String> dataMap) {
        for (Map.Entry<String, String> entry : dataMap.entrySet()) {
            // Property names count pages from 1, so with 3 pages and key "Name" this sets
            // Page1.Name, Page2.Name and Page3.Name. The library's results are not checked, and
            // the method always returns 1.
            for (int i = 1; i <= obj.numPages; i++) {
                obj.setValue(obj.objID, "Page" + i + "." + entry.getKey(), entry.getValue());
            }
        }
        return 1;
    }

    /** 1 when the licence is accepted. */
    public int verifyLic(String licStr) {
        return obj.verifyLic("", licStr);
    }

    /** The online licence check: it stays in force and refuses, so no licence server is asked. */
    public String getLicOnline(String url, String name) {
        return "refused";
    }

    /** Asks the app's server (url) whether this user may sign: its answer, "ok" when allowed. */
    public String httpLoginCanForword(String url, String userName) {
        // The user name is URL-encoded as UTF-8 and appended as the only query parameter, so url
        // must not already carry a query. execute blocks, so this must run off the main thread;
        // try-with-resources closes the response.
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(url + "?userName=" + URLEncoder.encode(userName, "UTF-8")).build()).execute()) {
            // The body is trimmed, so an answer of "ok\n" comes back as "ok".
            return response.body().string().trim();
        } catch (Exception e) {
            // On any failure the exception's text is returned in place of an answer, and it never
            // reads "ok".
            return e.toString();
        }
    }

    public int login(String userName, int type, String pin) {
        return obj.login(obj.objID, userName, type, pin);
    }

    public void setUseFingerWrite(boolean useFingerWrite) {
        this.useFingerWrite = useFingerWrite;
    }

    public int setPenProp(int penWidth, int penColor) {
        // Both values are kept here because onTouchEvent passes them to insertNote with every
        // stroke.
        this.penWidth = penWidth;
        this.penColor = penColor;
        return obj.setPenProp(obj.objID, penWidth, penColor);
    }

    public int getPageCount() {
        return obj.numPages;
    }

    public int getCurrPage() {
        return currPage;
    }

    /** Moves by delta pages, staying within the document. */
    public void changePage(int delta) {
        // The target is clamped to 0..numPages-1. With 5 pages, index 3 and delta +4 gives 4. With
        // no document numPages is 0: min yields -1 and max raises it to 0.
        int page = Math.max(0, Math.min(obj.numPages - 1, currPage + delta));
        // currPage moves and the view redraws only when gotoPage returns 1.
        if (obj.gotoPage(obj.objID, page) == 1) {
            currPage = page;
            invalidate();
        }
    }

    public int getCurrAction() {
        return currAction;
    }

    /** 4 writes with the pen; 0 only views. */
    public void setCurrAction(int currAction) {
        this.currAction = currAction;
    }

    public String getNextNote(String userName, String noteName) {
        return obj.getNextNote(obj.objID, userName, 1, noteName);
    }

    public int delNode(String node) {
        return obj.delNode(obj.objID, node);
    }

    public void freshPDF() {
        invalidate();
    }

    public int saveFile(String path) {
        return obj.saveFile(obj.objID, path);
    }

    /** Closes the document. */
    public void disposeResource() {
        // Only the fields are cleared; nothing is passed to the library here, and later calls use
        // objID 0.
        obj.objID = 0;
        obj.numPages = 0;
    }

    public void setScreeanChange(boolean screenChange) {
        this.screenChange = screenChange;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves every key to the rest of the view hierarchy.
        return false;
    }

    /** With the pen (action 4), a stroke becomes a note: "page:x,y;x,y;...". */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside pen mode, or with finger writing off, touches get the default View handling.
        if (currAction != 4 || !useFingerWrite) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            stroke.setLength(0);
            // The prefix is the page counted from 1, so a stroke on index 0 begins "1:".
            stroke.append(currPage + 1).append(':');
        }
        // Down, move and up events each add one point truncated to whole pixels. A tap at (10.7,
        // 20.2) on the first page gives "1:10,20;10,20;".
        stroke.append((int) event.getX()).append(',').append((int) event.getY()).append(';');
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only ACTION_UP sends the note, so a gesture that ends in ACTION_CANCEL is never
            // inserted; insertNote's result is not checked.
            obj.insertNote(obj.objID, stroke.toString(), penWidth, penColor, 0, 0, 0, 0);
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        paint.setColor(Color.GRAY);
        paint.setTextSize(32);
        // Draws the page counter at (16, 48) as the page counted from 1 over the total, e.g. "3 /
        // 10".
        canvas.drawText((currPage + 1) + " / " + obj.numPages, 16, 48, paint);
    }
}
