/*
 * Stand-in (a Robolectric shadow, registered in robolectric.properties) for the natives of
 * DallaVexUtil, the DianJu AIP document engine (a renderer, not rebuilt). Values set before a
 * document is open are the engine's settings (such as PREDEF_NOTE_NAME). A document is this
 * stand-in's own JSON file: {"pages":n,"values":{},"user":"","notes":[],"embedded":[]}. It opens
 * the file it is given, keeps its page count and what is set on it (values, the logged-in user,
 * handwritten notes, embedded files, merged pages) and writes them back on saveFile. The licence
 * check verifyLic always refuses. Nothing is drawn.
 */
package shadow.dallaVex;

import dallaVex.DallaVexUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Replaces DallaVexUtil's native methods under Robolectric with a registry of JSON documents held
 * in static maps, so state is shared by every instance and survives between tests in one class
 * loader; handles count up from 1, are never reused, and 0 is returned for failure or a missing
 * document. Opening reads the file as JSON (or starts a one-page document when the path is empty)
 * and adds any missing notes, embedded and values entries, so later calls can rely on them.
 * insertNote works only after login has set a user, and names each note from the document's or the
 * handle-0 PREDEF_NOTE_NAME value, else note, plus a 1-based count. getNextNote then walks that
 * user's notes in insertion order, and saveFile writes the whole JSON back.
 */
@Implements(DallaVexUtil.class)
public class ShadowDallaVexUtil {

    private static final Map<Integer, Doc> docs = new HashMap<>();
    /** Values set with no document open (handle 0): the engine's own settings. */
    private static final Map<String, String> settings = new HashMap<>();
    private static int nextHandle = 1;

    private static final class Doc {
        String path;
        JSONObject json;
        int page;
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    private static synchronized int open(String path, boolean create) {
        try {
            Doc doc = new Doc();
            doc.path = path;
            if (create || path == null || path.isEmpty()) {
                doc.json = new JSONObject().put("pages", 1);
            } else {
                doc.json = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            }
            for (String list : new String[] {"notes", "embedded"}) {
                if (!doc.json.has(list)) {
                    doc.json.put(list, new JSONArray());
                }
            }
            if (!doc.json.has("values")) {
                doc.json.put("values", new JSONObject());
            }
            docs.put(nextHandle, doc);
            return nextHandle++;
        } catch (Exception e) {
            return 0;
        }
    }

    @Implementation
    public int openObj(String path, int type) {
        return open(path, false);
    }

    @Implementation
    public int openTempObj(String fullPath) {
        return open(fullPath, false);
    }

    @Implementation
    public int getPageCount(int hObj) {
        Doc doc = docs.get(hObj);
        return doc == null ? 0 : doc.json.optInt("pages");
    }

    @Implementation
    public int gotoPage(int hObj, int pageNo) {
        Doc doc = docs.get(hObj);
        if (doc == null || pageNo < 0 || pageNo >= doc.json.optInt("pages")) {
            return 0;
        }
        doc.page = pageNo;
        return 1;
    }

    @Implementation
    public int setValue(int hObj, String controlName, String param) {
        if (hObj == 0) {
            settings.put(controlName, param);
            return 1;
        }
        Doc doc = docs.get(hObj);
        if (doc == null) {
            return 0;
        }
        try {
            doc.json.getJSONObject("values").put(controlName, param);
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    @Implementation
    public int setValueEx(int hObj, String controlName, int controlType, int setFlag, String setResult) {
        return setValue(hObj, controlName, setResult);
    }

    @Implementation
    public int login(int hObj, String username, int isFinished, String jobname) {
        Doc doc = docs.get(hObj);
        if (doc == null) {
            return 0;
        }
        try {
            doc.json.put("user", username);
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    @Implementation
    public int setPenProp(int hObj, int penWidth, int penColor) {
        return docs.containsKey(hObj) ? 1 : 0;
    }

    /** A handwritten note by the logged-in user, named after PREDEF_NOTE_NAME; param is its strokes. */
    @Implementation
    public int insertNote(int hObj, String param, int sWidth, int sColor, int sStyle, int param2, int param3, int param4) {
        Doc doc = docs.get(hObj);
        if (doc == null || doc.json.optString("user").isEmpty()) {
            return 0;
        }
        try {
            JSONArray notes = doc.json.getJSONArray("notes");
            String prefix = settings.containsKey("PREDEF_NOTE_NAME") ? settings.get("PREDEF_NOTE_NAME") : "note";
            String name = doc.json.getJSONObject("values").optString("PREDEF_NOTE_NAME", prefix) + "_" + (notes.length() + 1);
            notes.put(new JSONObject().put("page", doc.page + 1).put("name", name).put("user", doc.json.optString("user"))
                    .put("strokes", param).put("width", sWidth).put("color", sColor));
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    /** "Page<n>.<name>" of the instance user's next note after allNoteId ("" for the first); "" when none. */
    @Implementation
    public String getNextNote(int hObj, String instance, int moveNext, String allNoteId) {
        Doc doc = docs.get(hObj);
        if (doc == null) {
            return "";
        }
        JSONArray notes = doc.json.optJSONArray("notes");
        boolean found = allNoteId == null || allNoteId.isEmpty();
        for (int i = 0; i < notes.length(); i++) {
            JSONObject note = notes.optJSONObject(i);
            if (!note.optString("user").equals(instance)) {
                continue;
            }
            if (found) {
                return "Page" + note.optInt("page") + "." + note.optString("name");
            }
            found = note.optString("name").equals(allNoteId);
        }
        return "";
    }

    @Implementation
    public int delNode(int hObj, String param) {
        Doc doc = docs.get(hObj);
        if (doc == null) {
            return 0;
        }
        JSONArray notes = doc.json.optJSONArray("notes");
        for (int i = 0; i < notes.length(); i++) {
            if (notes.optJSONObject(i).optString("name").equals(param)) {
                notes.remove(i);
                return 1;
            }
        }
        return 0;
    }

    @Implementation
    public int insertEmbFile(int hObj, String fullfile, String filename, int pageno, int pos, int size) {
        Doc doc = docs.get(hObj);
        if (doc == null || !new File(fullfile).isFile()) {
            return 0;
        }
        try {
            doc.json.getJSONArray("embedded").put(new JSONObject().put("file", fullfile).put("name", filename)
                    .put("page", pageno).put("pos", pos).put("size", size));
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Adds the pages of the document at instance (this stand-in's format) after page. */
    @Implementation
    public int mergeFile(int hObj, String instance, int page) {
        Doc doc = docs.get(hObj);
        int other = open(instance, false);
        if (doc == null || other == 0) {
            return 0;
        }
        try {
            doc.json.put("pages", doc.json.optInt("pages") + docs.remove(other).json.optInt("pages"));
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Writes the document to param, or back to its own file when param is empty. */
    @Implementation
    public int saveFile(int hObj, String param) {
        Doc doc = docs.get(hObj);
        String path = param == null || param.isEmpty() ? doc == null ? null : doc.path : param;
        if (path == null || path.isEmpty()) {
            return 0;
        }
        try {
            Files.write(new File(path).toPath(), doc.json.toString().getBytes(StandardCharsets.UTF_8));
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The licence check stays in force: no licence is accepted. */
    @Implementation
    public int verifyLic(String path, String key) {
        return 0;
    }
}
