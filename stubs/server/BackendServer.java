/*
 * Stand-in for the app's backend: the web services behind the URL table (assets/ssc_V2.json and
 * R.string.quizUrl). It serves the catalogue, tests, questions, articles, exam calendar and ad
 * codes from the files in data/, and keeps accounts, device bindings and push registrations in
 * memory. Only the JDK is needed:
 *
 *     java stubs/server/BackendServer.java [port] [dataDir]     (port 8765, data stubs/server/data)
 *
 * Tests start it in-process with BackendServer.start(port, dataDir) and stop() it.
 * Errors answer with a non-2xx status, which the app's JServerConnection turns into "Fail".
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every request passes through handle, which is synchronized on the instance, so the account,
 * device and push maps below are never changed by two requests at once.
 */
public class BackendServer {

    /**
     * Number of tests on each page of the quiz templates, and the default rows for /list.
     */
    private static final int PAGE = 10;

    private final HttpServer http;
    private final File dataDir;

    // Content, read once from data/.
    private final List<String[]> categories, subcategories, quizTypes, subjects, tests, questions,
            articles, urls, events, ads;

    // State. Accounts start from data/accounts.tsv; e-mail keys are lower case.
    private final Map<String, String[]> accounts = new HashMap<>();      // email -> {Base64 password, name, phone}
    /**
     * Set or replaced only by /d2h; an e-mail with no entry here counts as unbound.
     */
    private final Map<String, String> devices = new HashMap<>();         // email -> bound device id
    /*
     * The user's tests returned by D2H sync. The app never reports a purchase or a played test
     * (quesApi carries only the test id), so the only source is data/purchases.tsv: e-mail and
     * test id per line, free tests only.
     */
    private final Map<String, List<String>> purchases = new HashMap<>();
    /**
     * Filled by /push/register, keyed by the id parameter; a repeat registration for the same id
     * replaces the token.
     */
    private final Map<String, String> pushTokens = new HashMap<>();      // device id -> push token
    private final Map<String, String> pushFlags = new HashMap<>();       // device id -> "yes" / "no"

    public static void main(String[] args) throws IOException {
        // Both arguments are optional; a non-numeric port throws NumberFormatException before
        // anything is read or bound.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        // Without a second argument the data folder is looked up relative to the working
        // directory, first as stubs/server/data and then as data, so it runs from the repository
        // root or from stubs/server.
        File data = args.length > 1 ? new File(args[1])
                : new File("stubs/server/data").isDirectory() ? new File("stubs/server/data") : new File("data");
        BackendServer server = start(port, data);
        System.out.println("Backend stand-in on http://localhost:" + server.port() + "/ (data: " + data + ")");
    }

    /** Starts a server on port (0 picks a free one) serving the files in dataDir. */
    public static BackendServer start(int port, File dataDir) throws IOException {
        // The constructor reads every data file before binding the socket, so a missing file
        // throws IOException and no server is left running.
        BackendServer server = new BackendServer(port, dataDir);
        server.http.start();
        return server;
    }

    public int port() {
        // After start(0), this is the only way to learn which free port the system picked.
        return http.getAddress().getPort();
    }

    public void stop() {
        // A delay of 0 stops at once, without waiting for exchanges still in progress.
        http.stop(0);
    }

    private BackendServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        categories = read("categories.tsv");
        subcategories = read("subcategories.tsv");
        quizTypes = read("quiztypes.tsv");
        subjects = read("subjects.tsv");
        tests = read("tests.tsv");
        questions = read("questions.tsv");
        articles = read("articles.tsv");
        // PUBLISH_DATE is compared as text, descending, so dates sort in time order only if they
        // are written year first with fixed-width fields.
        articles.sort((a, b) -> b[2].compareTo(a[2]));   // newest first
        urls = read("urls.tsv");
        events = read("events.tsv");
        ads = read("ads.tsv");
        for (String[] a : read("accounts.tsv")) {
            // The password from the file is stored Base64-encoded, and login compares the passw
            // parameter with it directly, so clients must send the encoded form.
            accounts.put(a[0].toLowerCase(), new String[]{b64(a[1]), a[2], a[3]});
        }
        for (String[] p : read("purchases.tsv")) {
            // An e-mail may appear on several lines; its test ids are kept in file order,
            // duplicates included.
            purchases.computeIfAbsent(p[0].toLowerCase(), k -> new ArrayList<>()).add(p[1]);
        }
        // A backlog of 0 means the system default. No executor is set, so the JDK runs requests on
        // the dispatch thread that start() creates.
        http = HttpServer.create(new InetSocketAddress(port), 0);
        // The root context matches every path; route does the real dispatch.
        http.createContext("/", this::handle);
    }

    /** Tab-separated rows of a data file; blank lines and lines starting with # are skipped. */
    private List<String[]> read(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, name).toPath(), StandardCharsets.UTF_8)) {
            // Only a line that begins with # is a comment; an indented # line is read as data.
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                // A limit of -1 keeps trailing empty fields, so "a\tb\t" gives three fields, not
                // two, and rows with empty last columns still have every index the readers use.
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    // ---------------------------------------------------------------- dispatch

    /** A reply: status, content type and body. */
    private static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /**
     * Thrown from anywhere under route to end a request with this status; handle sends the message
     * as plain text.
     */
    private static class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(ex);
        } catch (HttpError e) {
            reply = text(e.status, e.getMessage());
        } catch (RuntimeException | IOException e) {
            // Any other failure becomes a 500 with the exception text, including an index out of
            // range caused by a data row with too few columns.
            reply = text(500, "Server error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        // The declared length is the exact body size, but HttpServer treats a length of 0 as
        // chunked, so an empty body is sent chunked.
        ex.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
        // One log line per request, written after the body: time to the second, method, raw path
        // and query, status and body size.
        System.out.println(LocalTime.now().withNano(0) + " " + ex.getRequestMethod() + " "
                + ex.getRequestURI().getRawPath()
                + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery())
                + " -> " + reply.status + " (" + reply.body.length + " bytes)");
    }

    private Reply route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        // Links in replies use the Host header the client sent, so they work for whatever address
        // the client used; without that header, localhost and the bound port are used.
        String host = "http://" + (ex.getRequestHeaders().getFirst("Host") != null
                ? ex.getRequestHeaders().getFirst("Host") : "localhost:" + port());
        // The app appends e-mails and ids to GET URLs without encoding, so '+' stays a '+'.
        Map<String, String> q = params(ex.getRequestURI().getRawQuery(), false);
        boolean post = ex.getRequestMethod().equals("POST");
        if (post) {
            // For POST, body fields are added after the query fields and win on a duplicate name;
            // the body is form-decoded, so there '+' means a space.
            q.putAll(params(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), true));
        }
        switch (path) {
            case "/urls":
                return json(urlTable(host));
            case "/ws":
                return json(webService(q, host));
            case "/questions":
                return json(questions(need(q, "testid"), q, host));
            case "/list":
                return json(list(need(q, "cat"), q, host));
            case "/article":
                return json(article(need(q, "id"), host));
            case "/d2h":
                return json(d2h(q));
            case "/login":
                // login builds its own Reply because a failed login answers plain text with status
                // 200, not JSON.
                return login(post(post, q));
            case "/signup":
                return json(signUp(post(post, q)));
            case "/forgot":
                return json(forgot(post(post, q)));
            case "/changepassword":
                return json(changePassword(post(post, q)));
            case "/push/register":
                pushTokens.put(need(q, "id"), need(q, "devicekey"));
                return text(200, "SUCCESS");
            case "/push/alter":
                String flag = need(q, "flag");
                if (!flag.equals("yes") && !flag.equals("no")) {
                    throw new HttpError(400, "flag must be yes or no");
                }
                pushFlags.put(need(q, "id"), flag);
                return text(200, "SUCCESS");
            case "/ads":
                Map<String, Object> amd = new LinkedHashMap<>();
                // Each ads.tsv row is a name and a code; a repeated name keeps its first position
                // in the map but takes the later code.
                for (String[] a : ads) {
                    amd.put(a[0], a[1]);
                }
                return json(map("AMD", amd));
            case "/examcalendar":
                List<Object> list = new ArrayList<>();
                for (String[] e : events) {
                    // events.tsv columns in order: section, exam, notification, admit card,
                    // result.
                    list.add(map("section", e[0], "exam", e[1], "Exam Notification", e[2], "admit card", e[3], "result", e[4]));
                }
                return json(map("events", map("event", list)));
            case "/expert":
                // The file is read on every request, so edits show without a restart; a missing
                // file is an IOException and answers 500.
                return new Reply(200, "text/html; charset=UTF-8", Files.readAllBytes(new File(dataDir, "expert.html").toPath()));
            default:
                // The raw path is not decoded, so file names are matched with any percent escapes
                // as written. A path containing .. is refused with 404.
                if (path.startsWith("/img/") && !path.contains("..")) {
                    File f = new File(new File(dataDir, "img"), path.substring(5));
                    if (f.isFile()) {
                        // Only names ending in .png get an image type; everything else is sent as
                        // octet-stream.
                        return new Reply(200, path.endsWith(".png") ? "image/png" : "application/octet-stream",
                                Files.readAllBytes(f.toPath()));
                    }
                }
                throw new HttpError(404, "Not found: " + path);
        }
    }

    // ---------------------------------------------------------------- content

    private Object urlTable(String host) {
        List<Object> docs = new ArrayList<>();
        for (String[] u : urls) {
            docs.add(map("cat", u[0], "url_eng", host + u[1]));
        }
        return map("docs", docs);
    }

    /** The "template" services that base_url and TEST_DETAIL_BY_ID_URL lead to. */
    private Object webService(Map<String, String> q, String host) {
        // The template parameter selects the service; a missing one answers 400 and an unknown one
        // 404.
        String template = need(q, "template");
        switch (template) {
            case "local_wstemplate_testchampion_question_category": {
                List<Object> cats = new ArrayList<>();
                for (String[] c : categories) {
                    List<Object> subs = new ArrayList<>();
                    int count = 0;
                    for (String[] s : subcategories) {
                        if (s[0].equals(c[0])) {
                            subs.add(map("id", s[1], "name", s[2]));
                            // quesCount counts tests, not questions, summed over the category's
                            // subcategories; subcategories with 3 and 4 tests give "7".
                            count += testsOf(s[1], null, null).size();
                        }
                    }
                    cats.add(map("catName", c[1], "catID", c[0], "quesCount", String.valueOf(count),
                            "catUrl", c[2].replace("{HOST}", host), "subCat", subs));
                }
                return cats;
            }
            case "local_wstemplate_testchampion_question_set": {
                List<Object> top = new ArrayList<>();
                for (String[] t : tests) {
                    // Only the exact value Y in the fifth column (top) marks a test for this list.
                    if (t[4].equals("Y")) {
                        top.add(testJson(t, host));
                    }
                }
                return top;
            }
            case "local_wstemplate_testchampion_quiztype": {
                // The lookup only checks the pair: a subcategory not under the given category
                // answers 404, and the id it returns is the one that was sent.
                String sub = subcategory(need(q, "subcategoryid"), need(q, "categoryid"))[1];
                List<Object> types = new ArrayList<>();
                for (String[] t : quizTypes) {
                    if (t[0].equals(sub)) {
                        // quizTypeQuestions is the number of tests of this subcategory and quiz
                        // type, not the number of questions.
                        types.add(map("quizTypeID", t[1], "quizTypeQuestions", String.valueOf(testsOf(sub, t[1], null).size()),
                                "quizTypeDec", t[3], "quizTypeName", t[2]));
                    }
                }
                List<Object> reply = new ArrayList<>();
                // The quiz types go inside a map inside a one-element list.
                reply.add(map("quizType", types));
                return reply;
            }
            case "local_wstemplate_testchampion_subject_test_type": {
                String sub = subcategory(need(q, "subcategoryid"), need(q, "categoryid"))[1];
                String type = need(q, "quiztypeid");
                List<Object> list = new ArrayList<>();
                for (String[] s : subjects) {
                    if (s[0].equals(sub) && s[1].equals(type)) {
                        list.add(map("subjecttestTypeID", s[2], "quizTypeName", s[3]));
                    }
                }
                return map("subjecttestType", list);
            }
            case "local_wstemplate_testchampion_quiz":
            case "local_wstemplate_testchampion_subject_test_quiz": {
                // Here only the subcategory's existence is checked; any category id is ignored.
                String sub = subcategory(need(q, "subcategoryid"), null)[1];
                // The subject filter applies only to the subject_test_quiz template; the plain
                // quiz template lists every subject.
                String subject = template.endsWith("subject_test_quiz") ? need(q, "subjecttestid") : null;
                List<String[]> all = testsOf(sub, need(q, "quiztypeid"), subject);
                int page = number(q.getOrDefault("page", "0"), "page");
                List<Object> list = new ArrayList<>();
                // page is zero-based with PAGE tests per page, so page 2 gives indexes 20 to 29. A
                // page past the end gives an empty list, not an error.
                for (int i = page * PAGE; i < all.size() && i < (page + 1) * PAGE; i++) {
                    list.add(testJson(all.get(i), host));
                }
                return list;
            }
            case "local_wstemplate_testchampion_quiz_details": {
                List<Object> list = new ArrayList<>();
                // test() answers 404 for an unknown id, so a successful reply always has exactly
                // one element.
                list.add(testJson(test(need(q, "testid")), host));
                return list;
            }
            default:
                throw new HttpError(404, "Unknown template: " + template);
        }
    }

    private String[] subcategory(String id, String catId) {
        for (String[] s : subcategories) {
            // With catId null the first row with that id wins.
            if (s[1].equals(id) && (catId == null || s[0].equals(catId))) {
                return s;
            }
        }
        throw new HttpError(404, "Unknown subcategory: " + id);
    }

    private String[] test(String id) {
        for (String[] t : tests) {
            if (t[0].equals(id)) {
                return t;
            }
        }
        throw new HttpError(404, "Unknown test: " + id);
    }

    /** Tests of a subcategory, optionally of one quiz type and one subject. */
    private List<String[]> testsOf(String sub, String type, String subject) {
        List<String[]> list = new ArrayList<>();
        for (String[] t : tests) {
            if (t[1].equals(sub) && (type == null || t[2].equals(type)) && (subject == null || t[3].equals(subject))) {
                list.add(t);
            }
        }
        return list;
    }

    private List<String[]> questionsOf(String testId) {
        List<String[]> list = new ArrayList<>();
        for (String[] x : questions) {
            if (x[0].equals(testId)) {
                list.add(x);
            }
        }
        return list;
    }

    // tests.tsv: testId, subcategoryId, quizTypeId, subjectId, top, price, spacial_price, title, description
    private Object testJson(String[] t, String host) {
        // names() throws a 404 HttpError when a test's subcategory is not in subcategories.tsv, so
        // one such row breaks every list that includes that test.
        String[] names = names(t);
        return map("testId", t[0], "title", t[7], "description", t[8], "imageUrl", host + "/img/test.png",
                "price", t[5], "spacial_price", t[6], "quesCount", String.valueOf(questionsOf(t[0]).size()),
                "category", names[0], "subcategory", names[1]);
    }

    /** Category and subcategory names of a test. */
    private String[] names(String[] t) {
        // A subcategory whose category is missing gives an empty category name instead of an
        // error.
        String[] sub = subcategory(t[1], null);
        for (String[] c : categories) {
            if (c[0].equals(sub[0])) {
                return new String[]{c[1], sub[2]};
            }
        }
        return new String[]{"", sub[2]};
    }

    // questions.tsv: testId, questionId, correct option (1-4), question, option1..option4, explanation
    private Object questions(String testId, Map<String, String> q, String host) {
        // Called only to answer 404 for an unknown test; a known test with no questions gives
        // numFound 0.
        test(testId);
        List<String[]> all = questionsOf(testId);
        // rows defaults to all the questions. numFound is always the full count, even when rows
        // cuts the list short.
        int rows = number(q.getOrDefault("rows", String.valueOf(all.size())), "rows");
        List<Object> docs = new ArrayList<>();
        for (int i = 0; i < all.size() && i < rows; i++) {
            String[] x = all.get(i);
            Map<String, Object> doc = map("id", x[1], "question_text", x[3].replace("{HOST}", host),
                    "explanation", x[8].replace("{HOST}", host), "language_id", "1");
            for (int n = 1; n <= 4; n++) {
                // ans1 to ans4 are the strings "true" or "false". A correct-option column of 3
                // makes only ans3 "true", and a value outside 1 to 4 leaves all four "false".
                doc.put("ans" + n, String.valueOf(x[2].equals(String.valueOf(n))));
                // The options are columns five to eight (indexes 4 to 7), and each has {HOST}
                // replaced.
                doc.put("option" + n, x[3 + n].replace("{HOST}", host));
            }
            docs.add(doc);
        }
        return map("response", map("numFound", all.size(), "docs", docs));
    }

    // articles.tsv: list slugs (comma separated), ID, PUBLISH_DATE, TITLE, SUMMARY, BODY
    private Object list(String cat, Map<String, String> q, String host) {
        boolean known = false;
        for (String[] u : urls) {
            // A list name is accepted only if some urls.tsv path is exactly /list?cat= followed by
            // that name, compared as text.
            known |= u[1].equals("/list?cat=" + cat);
        }
        if (!known) {
            throw new HttpError(404, "Unknown list: " + cat);
        }
        List<String[]> all = new ArrayList<>();
        for (String[] a : articles) {
            // Wrapping both sides in commas matches whole slugs only: cat news matches
            // "news,sports" but not "newsletter".
            if (("," + a[0] + ",").contains("," + cat + ",")) {
                all.add(a);
            }
        }
        // start is an index into the matching articles, newest first, not a page number: start 10
        // with rows 10 gives the 11th to 20th.
        int start = number(q.getOrDefault("start", "0"), "start");
        int rows = number(q.getOrDefault("rows", String.valueOf(PAGE)), "rows");
        List<Object> docs = new ArrayList<>();
        for (int i = start; i < all.size() && i < start + rows; i++) {
            docs.add(articleJson(all.get(i), host));
        }
        // numFound and start are Integers, so they are written as JSON numbers, not strings.
        return map("response", map("numFound", all.size(), "start", start, "docs", docs));
    }

    private Object article(String id, String host) {
        List<Object> docs = new ArrayList<>();
        for (String[] a : articles) {
            // Ids are not assumed to be unique, so every article with the id is returned; no match
            // gives numFound 0 with status 200, not 404.
            if (a[1].equals(id)) {
                docs.add(articleJson(a, host));
            }
        }
        return map("response", map("numFound", docs.size(), "start", 0, "docs", docs));
    }

    private Object articleJson(String[] a, String host) {
        return map("ID", a[1], "TITLE", a[3], "SUMMARY", a[4].replace("{HOST}", host),
                "BODY", a[5].replace("{HOST}", host), "PUBLISH_DATE", a[2], "LANGUAGE_ID", "1");
    }

    // ---------------------------------------------------------------- accounts and devices

    private Reply login(Map<String, String> q) {
        String[] user = accounts.get(need(q, "email").toLowerCase());
        // An unknown e-mail and a wrong password get the same plain-text reply, with status 200. A
        // missing passw counts as an empty one.
        if (user == null || !user[0].equals(q.getOrDefault("passw", ""))) {
            return text(200, "Email id or password doesn't match with our database");
        }
        // The e-mail is echoed as sent, not lower-cased.
        return json(map("response", "success", "name", user[1], "email", need(q, "email"), "phone", user[2]));
    }

    private Object signUp(Map<String, String> q) {
        String email = need(q, "email").toLowerCase();
        // need answers 400 if email, passw or name is absent; fields that are present but empty
        // get the "fill in" reply instead. The phone number is optional.
        if (email.isEmpty() || need(q, "passw").isEmpty() || need(q, "name").trim().isEmpty()) {
            return map("response", "Please fill in all the fields");
        }
        if (accounts.containsKey(email)) {
            return map("response", "This email id is already registered");
        }
        // The password is stored exactly as sent, and login later compares passw with it directly.
        // The name is stored trimmed.
        accounts.put(email, new String[]{q.get("passw"), q.get("name").trim(), q.getOrDefault("mobileno", "")});
        return map("response", "You have been registered successfully");
    }

    /** No mail is sent; the reply only says whether the e-mail is known. */
    private Object forgot(Map<String, String> q) {
        String email = need(q, "email").toLowerCase();
        if (!accounts.containsKey(email)) {
            return map("response", "This email id is not registered with us");
        }
        return map("response", "Your password has been sent at given email id successfully. Kindly check your email");
    }

    private Object changePassword(Map<String, String> q) {
        String[] user = accounts.get(need(q, "email").toLowerCase());
        // Because || short-circuits, cpassword is required only for a known e-mail; an unknown
        // e-mail gets the "doesn't match" reply even without it.
        if (user == null || !user[0].equals(need(q, "cpassword"))) {
            return map("response", "Current password doesn't match");
        }
        if (need(q, "npassword").isEmpty()) {
            return map("response", "New password can not be empty");
        }
        // This changes the array held in accounts, so the new password applies at once, but only
        // until the server stops.
        user[0] = q.get("npassword");
        return map("response", "Your password has been changed successfully");
    }

    /**
     * Device binding. Without sync=1: an unbound e-mail is bound to the device ("new user"),
     * the bound device gets "Existing user", another device "new device", and status=1 rebinds
     * the e-mail to the asking device ("Device updated"). With sync=1 the bound device (or any,
     * while the e-mail is unbound) gets the user's tests, or {"NoOfQuestion":0} when there are
     * none; another device is refused (409).
     */
    private Object d2h(Map<String, String> q) {
        String email = need(q, "email").toLowerCase();
        String device = need(q, "deviceid");
        String bound = devices.get(email);
        // An e-mail with no purchases gets a fresh empty list, which is not stored.
        List<String> owned = purchases.getOrDefault(email, new ArrayList<>());
        // Only the presence of sync matters; its value is ignored.
        if (q.containsKey("sync")) {
            if (bound != null && !bound.equals(device)) {
                throw new HttpError(409, "E-mail bound to another device");
            }
            // A sync from an unbound e-mail binds it to the asking device.
            devices.put(email, device);
            if (owned.isEmpty()) {
                return map("NoOfQuestion", 0);
            }
            List<Object> list = new ArrayList<>();
            for (String id : owned) {
                // A purchase whose test id is not in tests.tsv makes the whole sync answer 404.
                String[] t = test(id);
                String[] names = names(t);
                // amount comes from the spacial_price column, not price.
                list.add(map("testId", id, "title", t[7], "amount", t[6], "totalquestion",
                        String.valueOf(questionsOf(id).size()), "category", names[0], "subcategory", names[1]));
            }
            return list;
        }
        String response;
        // status=1 is checked first, so it rebinds even when another device holds the e-mail.
        if ("1".equals(q.get("status"))) {
            response = "Device updated";
        } else if (bound == null) {
            response = "new user";
        } else if (bound.equals(device)) {
            response = "Existing user";
        } else {
            // The other device is told so, but the binding stays with the device that holds it.
            return map("response", "new device", "NoOfQuestion", owned.size());
        }
        devices.put(email, device);
        return map("response", response, "NoOfQuestion", owned.size());
    }

    private Map<String, String> post(boolean post, Map<String, String> q) {
        if (!post) {
            throw new HttpError(405, "POST only");
        }
        return q;
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, String> params(String raw, boolean form) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            // A pair without = becomes a key with an empty value; a later duplicate key replaces
            // an earlier one.
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(key, form), decode(value, form));
        }
        return map;
    }

    private static String decode(String s, boolean form) {
        try {
            return URLDecoder.decode(form ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            // A malformed escape such as a lone % makes URLDecoder throw, and the raw text is kept
            // instead.
            return s;
        }
    }

    private static String need(Map<String, String> q, String key) {
        String v = q.get(key);
        // Only absence is rejected; an empty value passes.
        if (v == null) {
            throw new HttpError(400, "Missing parameter: " + key);
        }
        return v;
    }

    private static int number(String s, String name) {
        try {
            // Surrounding spaces are allowed. Negative, non-numeric or overflowing values such as
            // page=-1 answer 400.
            int n = Integer.parseInt(s.trim());
            if (n >= 0) {
                return n;
            }
        } catch (NumberFormatException e) {
            // falls through to the error below
        }
        throw new HttpError(400, "Bad " + name + ": " + s);
    }

    private static String b64(String plain) {
        return Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the body, which ends the loop.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            // Arguments alternate key and value, and keys must be Strings; an odd count throws
            // ArrayIndexOutOfBoundsException, which answers 500. LinkedHashMap keeps the JSON keys
            // in the order given.
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Reply text(int status, String body) {
        return new Reply(status, "text/plain; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply json(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return new Reply(200, "application/json; charset=UTF-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Writes maps, lists, numbers and strings as JSON on one line. */
    private static void write(StringBuilder sb, Object v) {
        if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(first ? "" : ",");
                write(sb, e.getKey());
                sb.append(':');
                write(sb, e.getValue());
                first = false;
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            for (int i = 0; i < ((List<?>) v).size(); i++) {
                sb.append(i > 0 ? "," : "");
                write(sb, ((List<?>) v).get(i));
            }
            sb.append(']');
        } else if (v instanceof Number) {
            // Numbers are written with toString, so Integers appear as plain digits.
            sb.append(v);
        } else {
            // Everything else, including null and Boolean, is written as a quoted String.valueOf,
            // so null becomes "null" in quotes.
            sb.append('"');
            for (char c : String.valueOf(v).toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
