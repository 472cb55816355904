// Stand-in for Google Drive (Drive REST v3 server behind AndroidHttp of google-http-client-android):
// a local store on the device (com.google.android.gms.drive.DriveStore, <app files dir>/drive-store,
// shared with the Drive Android API stand-in). The transport answers the requests the real
// google-api-services-drive client makes (files list/get/media/create/upload/delete) from that store.
package com.google.api.client.extensions.android.http;

import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveStore;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.LowLevelHttpRequest;
import com.google.api.client.http.LowLevelHttpResponse;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class AndroidHttp {

    public static HttpTransport newCompatibleTransport() {
        return new DriveTransport();
    }

    static final class DriveTransport extends HttpTransport {

        private static final GsonFactory JSON = GsonFactory.getDefaultInstance();
        private static final Pattern IN_PARENTS = Pattern.compile("'((?:[^'\\\\]|\\\\.)*)'\\s+in\\s+parents");
        private static final Pattern EQUALS = Pattern.compile(
                "(name|mimeType|trashed)\\s*=\\s*(?:'((?:[^'\\\\]|\\\\.)*)'|(true|false))");
        /** Resumable uploads in progress: upload_id -> [metadata File, content so far, media type]. */
        private static final Map<String, Object[]> UPLOADS = new HashMap<>();

        @Override
        protected LowLevelHttpRequest buildRequest(String method, String url) {
            return new LowLevelHttpRequest() {
                private final Map<String, String> headers = new HashMap<>();

                @Override
                public void addHeader(String name, String value) {
                    headers.put(name.toLowerCase(Locale.ROOT), value);
                }

                @Override
                public LowLevelHttpResponse execute() throws IOException {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    if (getStreamingContent() != null) getStreamingContent().writeTo(body);
                    byte[] bytes = body.toByteArray();
                    if ("gzip".equals(getContentEncoding())) {
                        bytes = readAll(new GZIPInputStream(new ByteArrayInputStream(bytes)));
                    }
                    try {
                        return serve(method, new GenericUrl(url), headers, bytes);
                    } catch (IllegalArgumentException e) {
                        return error(400, "Invalid Value: " + e.getMessage());
                    }
                }
            };
        }

        private static Response serve(String method, GenericUrl url, Map<String, String> headers, byte[] body)
                throws IOException {
            DriveStore store = DriveStore.of(null);
            String path = url.getRawPath();
            int filesIndex = path.indexOf("/v3/files");
            if (filesIndex < 0) return error(404, "Not Found: " + path);
            String id = path.length() > filesIndex + 10 ? path.substring(filesIndex + 10) : null;
            boolean upload = path.startsWith("/upload/");

            if (id == null && "GET".equals(method)) {
                // pageSize, pageToken and fields are not read, so every match comes back in one
                // page with no nextPageToken and with all file fields, while the real service
                // pages its results and, without fields, returns only a small default set such as
                // id, name and mimeType.
                return json(200, list(store, (String) url.getFirst("q"), (String) url.getFirst("orderBy")));
            }
            if (id != null && "GET".equals(method)) {
                Properties entry = store.get(id);
                if (entry == null) return error(404, "File not found: " + id + ".");
                if ("media".equals(url.getFirst("alt"))) return media(store, entry, headers.get("range"));
                // The fields parameter is ignored here too, so every stored field is returned; the
                // real files.get returns only a small default set such as id, name and mimeType
                // unless fields asks for more.
                return json(200, toFile(entry));
            }
            if (id != null && "DELETE".equals(method)) {
                return store.delete(id) ? new Response(204, null, new byte[0])
                        : error(404, "File not found: " + id + ".");
            }
            if (id == null && "POST".equals(method) && !upload) {
                return json(200, create(store, metadata(body), null, null));
            }
            // The client uploads media in resumable sessions (it would use multipart only with direct upload on).
            if (upload && "POST".equals(method) && "resumable".equals(url.getFirst("uploadType"))) {
                String uploadId = UUID.randomUUID().toString();
                synchronized (UPLOADS) {
                    UPLOADS.put(uploadId, new Object[]{metadata(body), new ByteArrayOutputStream(),
                            headers.get("x-upload-content-type")});
                }
                GenericUrl location = url.clone();
                location.set("upload_id", uploadId);
                Response response = new Response(200, null, new byte[0]);
                response.headers.add(new String[]{"Location", location.build()});
                return response;
            }
            if (upload && "PUT".equals(method) && url.getFirst("upload_id") != null) {
                return resume(store, (String) url.getFirst("upload_id"), headers.get("content-range"), body);
            }
            // Other requests, such as PATCH for files.update or POST to files/ID/copy, end here as
            // 400, while the real service carries them out.
            return error(400, "Unsupported request: " + method + " " + path);
        }

        /** q: clauses joined by "and": 'ID' in parents, name|mimeType = 'TEXT', trashed = true|false. orderBy: one key, asc or desc. */
        private static FileList list(DriveStore store, String q, String orderBy) throws IOException {
            List<String> clauses = new ArrayList<>();
            if (q != null && !q.trim().isEmpty()) {
                boolean quoted = false;
                int start = 0;
                for (int i = 0; i < q.length(); i++) {
                    char c = q.charAt(i);
                    if (c == '\\') i++;
                    else if (c == '\'') quoted = !quoted;
                    else if (!quoted && q.regionMatches(true, i, " and ", 0, 5)) {
                        clauses.add(q.substring(start, i).trim());
                        start = i + 5;
                    }
                }
                clauses.add(q.substring(start).trim());
            }
            List<Properties> entries = new ArrayList<>();
            for (Properties entry : store.list()) {
                boolean matches = true;
                for (String clause : clauses) {
                    matches &= matches(entry, clause);
                }
                if (matches) entries.add(entry);
            }
            if (orderBy != null) {
                // Only the first key counts and commas do not split it, so orderBy "folder,name"
                // sorts by a key no entry has and keeps store order; the real service sorts by
                // each listed key.
                String[] words = orderBy.trim().split("\\s+");
                Comparator<Properties> order = DriveStore.byKey(words[0]);
                entries.sort(words.length > 1 && words[1].equalsIgnoreCase("desc") ? order.reversed() : order);
            }
            List<File> result = new ArrayList<>();
            for (Properties entry : entries) {
                result.add(toFile(entry));
            }
            return new FileList().setKind("drive#fileList").setIncompleteSearch(false).setFiles(result);
        }

        private static boolean matches(Properties entry, String clause) {
            Matcher in = IN_PARENTS.matcher(clause);
            if (in.matches()) return DriveStore.inFolder(entry, unescape(in.group(1)));
            Matcher equals = EQUALS.matcher(clause);
            // Clauses the real query language accepts, such as contains, or, not, or time
            // comparisons, are rejected here and answered as 400 Invalid Value.
            if (!equals.matches()) throw new IllegalArgumentException(clause);
            String value = equals.group(2) != null ? unescape(equals.group(2)) : equals.group(3);
            return entry.getProperty(equals.group(1), "").equals(value);
        }

        private static String unescape(String quoted) {
            return quoted.replaceAll("\\\\(.)", "$1");
        }

        /** Whole content (200), or the asked byte range (206 with Content-Range) as the media downloader asks. */
        private static Response media(DriveStore store, Properties entry, String range) throws IOException {
            if (DriveStore.isFolder(entry)) return error(403, "Only files with binary content can be downloaded.");
            byte[] data = Files.readAllBytes(store.content(entry.getProperty("id")).toPath());
            String type = entry.getProperty("mimeType");
            if (range == null || data.length == 0) return new Response(200, type, data);
            String[] bounds = range.replace("bytes=", "").split("-", -1);
            // A suffix range such as bytes=-500 leaves bounds[0] empty, so this parse throws and
            // the request answers 400, where the real service returns the last 500 bytes.
            int first = Integer.parseInt(bounds[0].trim());
            int last = bounds[1].trim().isEmpty() ? data.length - 1
                    : (int) Math.min(Long.parseLong(bounds[1].trim()), data.length - 1);
            if (first > last) return error(416, "Requested range not satisfiable");
            Response response = new Response(206, type, Arrays.copyOfRange(data, first, last + 1));
            response.headers.add(new String[]{"Content-Range", "bytes " + first + "-" + last + "/" + data.length});
            return response;
        }

        /** One chunk (Content-Range: bytes A-B/TOTAL, or bytes * /TOTAL for none) of a resumable upload; the last one creates the file. */
        private static Response resume(DriveStore store, String uploadId, String contentRange, byte[] body)
                throws IOException {
            Object[] upload;
            synchronized (UPLOADS) {
                upload = UPLOADS.get(uploadId);
            }
            if (upload == null) return error(404, "Upload not found: " + uploadId);
            ByteArrayOutputStream received = (ByteArrayOutputStream) upload[1];
            Matcher m = Pattern.compile("bytes (?:(\\d+)-\\d+|\\*)/(\\d+)").matcher(String.valueOf(contentRange).trim());
            if (!m.matches()) throw new IllegalArgumentException(contentRange);
            if (m.group(1) != null && Long.parseLong(m.group(1)) != received.size()) {
                throw new IllegalArgumentException("chunk does not start at " + received.size());
            }
            received.write(body);
            if (Long.parseLong(m.group(2)) == received.size()) {
                synchronized (UPLOADS) {
                    UPLOADS.remove(uploadId);
                }
                return json(200, create(store, (File) upload[0], received.toByteArray(), (String) upload[2]));
            }
            Response response = new Response(308, null, new byte[0]);
            if (received.size() > 0) response.headers.add(new String[]{"Range", "bytes=0-" + (received.size() - 1)});
            return response;
        }

        /** Stores a folder (folder mime type, no content) or a file; parents default to the root. */
        private static File create(DriveStore store, File metadata, byte[] data, String mediaType) throws IOException {
            String mimeType = metadata.getMimeType() != null ? metadata.getMimeType()
                    : mediaType != null ? mediaType : "application/octet-stream";
            boolean folder = DriveFolder.MIME_TYPE.equals(mimeType);
            String parent = metadata.getParents() != null && !metadata.getParents().isEmpty()
                    ? metadata.getParents().get(0) : DriveStore.ROOT;
            Properties parentEntry = store.get(parent);
            if (parentEntry == null || !DriveStore.isFolder(parentEntry)) {
                throw new IllegalArgumentException("parent " + parent);
            }
            String name = metadata.getName() != null ? metadata.getName() : "Untitled";
            return toFile(store.create(name, mimeType, parent, Boolean.TRUE.equals(metadata.getStarred()),
                    folder ? null : data != null ? data : new byte[0]));
        }

        private static File metadata(byte[] json) throws IOException {
            if (json.length == 0) return new File();
            return JSON.fromString(new String(json, StandardCharsets.UTF_8), File.class);
        }

        private static File toFile(Properties entry) {
            File file = new File()
                    .setKind("drive#file")
                    .setId(entry.getProperty("id"))
                    .setName(entry.getProperty("name"))
                    .setMimeType(entry.getProperty("mimeType"))
                    .setParents(Arrays.asList(entry.getProperty("parents").split(",")))
                    .setCreatedTime(new DateTime(false, Long.parseLong(entry.getProperty("createdTime")), 0))
                    .setModifiedTime(new DateTime(false, Long.parseLong(entry.getProperty("modifiedTime")), 0))
                    .setTrashed(Boolean.parseBoolean(entry.getProperty("trashed")))
                    .setStarred(Boolean.parseBoolean(entry.getProperty("starred")));
            if (entry.getProperty("size") != null) file.setSize(Long.parseLong(entry.getProperty("size")));
            return file;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }

        private static Response json(int status, Object data) throws IOException {
            return new Response(status, "application/json; charset=UTF-8",
                    JSON.toString(data).getBytes(StandardCharsets.UTF_8));
        }

        private static Response error(int status, String message) throws IOException {
            // Only code and message are sent; the real service's error also holds an errors list
            // with domain and reason, so those details are missing here.
            Map<String, Object> error = new HashMap<>();
            error.put("code", status);
            error.put("message", message);
            return json(status, java.util.Collections.singletonMap("error", error));
        }
    }

    static final class Response extends LowLevelHttpResponse {
        final int status;
        final String type;
        final byte[] body;
        final List<String[]> headers = new ArrayList<>();

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        @Override
        public InputStream getContent() {
            return new ByteArrayInputStream(body);
        }

        @Override
        public String getContentEncoding() {
            return null;
        }

        @Override
        public long getContentLength() {
            return body.length;
        }

        @Override
        public String getContentType() {
            return type;
        }

        @Override
        public String getStatusLine() {
            return "HTTP/1.1 " + status + " " + getReasonPhrase();
        }

        @Override
        public int getStatusCode() {
            return status;
        }

        @Override
        public String getReasonPhrase() {
            switch (status) {
                case 200: return "OK";
                case 204: return "No Content";
                case 206: return "Partial Content";
                case 308: return "Resume Incomplete";
                case 400: return "Bad Request";
                case 403: return "Forbidden";
                case 404: return "Not Found";
                default: return "Requested Range Not Satisfiable";
            }
        }

        @Override
        public int getHeaderCount() {
            return headers.size();
        }

        @Override
        public String getHeaderName(int index) {
            return headers.get(index)[0];
        }

        @Override
        public String getHeaderValue(int index) {
            return headers.get(index)[1];
        }
    }
}
