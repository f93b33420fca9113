/* Stand-in for liblysdk.so, the SDK's closed native core: the natives of JSystem, JSdk and JAccount. */
#define _GNU_SOURCE
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

#define J (*env)
#define STR "Ljava/lang/String;"
#define MAX_REPLY (32 << 20)

typedef struct { char *k, *v; } Prop;
typedef struct { char *url, *ctype, *body; size_t blen; int post, timeout; jobject cb; } Req;

static JavaVM *g_vm;
static jclass g_sys, g_str, g_cbCls;
static jstring g_utf8;
static jmethodID g_onSet, g_preInit, g_initPerm, g_init, g_onResult;
static jmethodID g_keySet, g_mapGet, g_toArray, g_run, g_strNew, g_getBytes;

static pthread_mutex_t g_mu = PTHREAD_MUTEX_INITIALIZER;
static Prop *g_props;
static int g_n, g_cap;
static int g_agreed, g_waiting, g_enabled, g_uiRun, g_threadType;
static jobject g_dispatch;
static const char **g_events;
static int g_nev, g_evcap;
static pthread_once_t g_idOnce = PTHREAD_ONCE_INIT;
static char g_devid[33];

/* Copy of a Java string (modified UTF-8), NULL for null. */
static char *cstr(JNIEnv *env, jstring s) {
    const char *c = s ? J->GetStringUTFChars(env, s, NULL) : NULL;
    char *r = c ? strdup(c) : NULL;
    if (c) J->ReleaseStringUTFChars(env, s, c);
    return r;
}

static int find_key(const char *k) {
    for (int i = 0; i < g_n; i++) if (strcmp(g_props[i].k, k) == 0) return i;
    return -1;
}

static char *get_copy(const char *k) {
    pthread_mutex_lock(&g_mu);
    int i = find_key(k);
    char *v = i >= 0 ? strdup(g_props[i].v) : NULL;
    pthread_mutex_unlock(&g_mu);
    return v;
}

/* Stores copies of k=v, then calls JSystem.onSetProperty(key) outside the lock (jkey may be NULL). */
static void set_prop(JNIEnv *env, const char *k, const char *v, jstring jkey) {
    pthread_mutex_lock(&g_mu);
    int i = find_key(k), ok = 0;
    char *nv = strdup(v), *nk = i < 0 ? strdup(k) : NULL;
    if (i < 0 && g_n == g_cap) {
        Prop *p = realloc(g_props, (g_cap ? g_cap * 2 : 32) * sizeof *p);
        if (p) { g_props = p; g_cap = g_cap ? g_cap * 2 : 32; }
    }
    if (nv && i >= 0) { free(g_props[i].v); g_props[i].v = nv; ok = 1; }
    else if (nv && nk && g_n < g_cap) { g_props[g_n].k = nk; g_props[g_n++].v = nv; ok = 1; }
    else { free(nv); free(nk); }
    pthread_mutex_unlock(&g_mu);
    if (!ok) { fprintf(stderr, "[lysdk] out of memory, property %s not set\n", k); return; }
    jstring s = jkey ? jkey : J->NewStringUTF(env, k);
    if (s) J->CallStaticVoidMethod(env, g_sys, g_onSet, s);
    if (s && s != jkey) J->DeleteLocalRef(env, s);
}

/* Stores each String entry of a java.util.Map (null keys/values skipped); stops on a Java exception. */
static void store_map(JNIEnv *env, jobject map) {
    jobject ks = map ? J->CallObjectMethod(env, map, g_keySet) : NULL;
    jobjectArray arr = ks && !J->ExceptionCheck(env) ? (jobjectArray) J->CallObjectMethod(env, ks, g_toArray) : NULL;
    jsize n = arr && !J->ExceptionCheck(env) ? J->GetArrayLength(env, arr) : 0;
    for (jsize i = 0; i < n; i++) {
        jobject k = J->GetObjectArrayElement(env, arr, i);
        jobject v = J->CallObjectMethod(env, map, g_mapGet, k);
        if (J->ExceptionCheck(env)) n = 0;
        else if (v && J->IsInstanceOf(env, k, g_str) && J->IsInstanceOf(env, v, g_str)) {
            char *kc = cstr(env, k), *vc = cstr(env, v);
            if (kc && vc) set_prop(env, kc, vc, (jstring) k);
            if (J->ExceptionCheck(env)) n = 0;
            free(kc);
            free(vc);
        }
        if (k) J->DeleteLocalRef(env, k);
        if (v) J->DeleteLocalRef(env, v);
    }
    if (ks) J->DeleteLocalRef(env, ks);
    if (arr) J->DeleteLocalRef(env, arr);
}

static jboolean nHasProperty(JNIEnv *env, jclass c, jstring key) {
    char *k = cstr(env, key), *v = k ? get_copy(k) : NULL;
    free(k);
    free(v);
    return v ? JNI_TRUE : JNI_FALSE;
}

static jstring nGetProperty(JNIEnv *env, jclass c, jstring key) {
    char *k = cstr(env, key), *v = k ? get_copy(k) : NULL;
    jstring r = v ? J->NewStringUTF(env, v) : NULL;
    free(k);
    free(v);
    return r;
}

/* A null key or value is ignored. */
static void nSetProperty(JNIEnv *env, jclass c, jstring key, jstring value) {
    char *k = cstr(env, key), *v = cstr(env, value);
    if (k && v) set_prop(env, k, v, key);
    free(k);
    free(v);
}

static void nSetPropertyInt(JNIEnv *env, jclass c, jstring key, jint value) {
    char *k = cstr(env, key), v[16];
    snprintf(v, sizeof v, "%d", (int) value);
    if (k) set_prop(env, k, v, key);
    free(k);
}

/* At most once: property SDK_EnableInitSdk=1, then JSystem.initPermission(1). */
static void enable_init(JNIEnv *env) {
    pthread_mutex_lock(&g_mu);
    int first = !g_enabled;
    g_enabled = 1;
    g_waiting = 0;
    pthread_mutex_unlock(&g_mu);
    if (!first) return;
    set_prop(env, "SDK_EnableInitSdk", "1", NULL);
    if (!J->ExceptionCheck(env)) J->CallStaticVoidMethod(env, g_sys, g_initPerm, (jint) 1);
}

static void nInit(JNIEnv *env, jclass c, jint sdkThreadHandType) {
    g_threadType = sdkThreadHandType;
    jobject map = J->CallStaticObjectMethod(env, g_sys, g_preInit);
    if (!J->ExceptionCheck(env)) store_map(env, map);
    if (map) J->DeleteLocalRef(env, map);
    if (J->ExceptionCheck(env)) return;
    char *must = get_copy("APP_SdkMustUserAgreement");
    int required = must && (strcasecmp(must, "true") == 0 || strcmp(must, "1") == 0);
    free(must);
    pthread_mutex_lock(&g_mu);
    int wait = required && !g_agreed && !g_enabled;
    if (wait) g_waiting = 1;
    pthread_mutex_unlock(&g_mu);
    if (!wait) enable_init(env);
}

static jboolean nIsAgree(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&g_mu);
    int a = g_agreed;
    pthread_mutex_unlock(&g_mu);
    return a ? JNI_TRUE : JNI_FALSE;
}

static void nSetAgree(JNIEnv *env, jclass c, jboolean agree) {
    pthread_mutex_lock(&g_mu);
    g_agreed = agree ? 1 : 0;
    int go = g_agreed && g_waiting;
    pthread_mutex_unlock(&g_mu);
    if (go) enable_init(env);
}

static void nOnInitPermissionFinish(JNIEnv *env, jclass c) {
    jobject map = J->CallStaticObjectMethod(env, g_sys, g_init, JNI_TRUE, JNI_TRUE, JNI_TRUE);
    if (!J->ExceptionCheck(env)) store_map(env, map);
    if (map) J->DeleteLocalRef(env, map);
}

/* Queues the event, then runs the dispatch runnable (if set) on the calling thread. */
static void app_event(JNIEnv *env, const char *name) {
    pthread_mutex_lock(&g_mu);
    if (g_nev == g_evcap) {
        const char **p = realloc(g_events, (g_evcap ? g_evcap * 2 : 16) * sizeof *p);
        if (p) { g_events = p; g_evcap = g_evcap ? g_evcap * 2 : 16; }
    }
    if (g_nev < g_evcap) g_events[g_nev++] = name;
    jobject r = g_dispatch ? J->NewLocalRef(env, g_dispatch) : NULL;
    pthread_mutex_unlock(&g_mu);
    if (r) J->CallVoidMethod(env, r, g_run);
    if (r) J->DeleteLocalRef(env, r);
}

#define EVENT(fn, name) static void fn(JNIEnv *env, jclass c) { app_event(env, name); }
EVENT(nOnInitFinish, "onInitFinish")
EVENT(nOnEnterLaunchScene, "onEnterLaunchScene")
EVENT(nOnEnterMainScene, "onEnterMainScene")
EVENT(nOnBecameForeground, "onBecameForeground")
EVENT(nOnBecameBackground, "onBecameBackground")

static void nSetDispatch(JNIEnv *env, jclass c, jobject runnable, jboolean isUiRun) {
    jobject g = runnable ? J->NewGlobalRef(env, runnable) : NULL;
    pthread_mutex_lock(&g_mu);
    jobject old = g_dispatch;
    g_dispatch = g;
    g_uiRun = isUiRun ? 1 : 0;   /* stored only */
    pthread_mutex_unlock(&g_mu);
    if (old) J->DeleteGlobalRef(env, old);
}

static void nDispatch(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&g_mu);
    const char **ev = g_events;
    int n = g_nev;
    g_events = NULL;
    g_nev = g_evcap = 0;
    pthread_mutex_unlock(&g_mu);
    for (int i = 0; i < n; i++) fprintf(stderr, "[lysdk] app callback: %s\n", ev[i]);
    free(ev);
}

static void make_id(void) {
    unsigned char b[16];
    struct timespec ts;
    clock_gettime(CLOCK_REALTIME, &ts);   /* fallback when /dev/urandom cannot be read */
    srand((unsigned) (ts.tv_nsec ^ ts.tv_sec ^ getpid()));
    for (int i = 0; i < 16; i++) b[i] = (unsigned char) rand();
    int fd = open("/dev/urandom", O_RDONLY | O_CLOEXEC);
    if (fd >= 0 && read(fd, b, 16) < 0) fprintf(stderr, "[lysdk] /dev/urandom: %s\n", strerror(errno));
    if (fd >= 0) close(fd);
    for (int i = 0; i < 16; i++) sprintf(g_devid + 2 * i, "%02x", b[i]);
}

static jstring nGetDeviceId(JNIEnv *env, jclass c) {
    pthread_once(&g_idOnce, make_id);
    return J->NewStringUTF(env, g_devid);
}

static void nPrintLog(JNIEnv *env, jclass c, jint level, jstring tag, jstring msg) {
    char *t = cstr(env, tag), *m = cstr(env, msg);
    fprintf(stderr, "[lysdk] %d %s: %s\n", (int) level, t ? t : "", m ? m : "");
    free(t);
    free(m);
}

#define FAIL(code, ...) do { snprintf(err, esz, __VA_ARGS__); rc = code; goto out; } while (0)

static int send_all(int fd, const char *p, size_t n) {
    while (n > 0) {
        ssize_t w = send(fd, p, n, MSG_NOSIGNAL);
        if (w < 0 && errno == EINTR) continue;
        if (w <= 0) return -1;
        p += w;
        n -= (size_t) w;
    }
    return 0;
}

static const char *why(int e) {
    return e == EAGAIN || e == EWOULDBLOCK || e == EINPROGRESS || e == ETIMEDOUT ? "timed out" : strerror(e);
}

/* Does the request; on success *buf holds the reply and its body starts at *boff. */
static int http(Req *q, char **buf, size_t *boff, size_t *len, int *status, char *err, size_t esz) {
    char host[256], port[8] = "80", *hdr = NULL, *b = NULL;
    struct addrinfo hints = {0}, *res = NULL;
    int rc = 0, fd = -1, e = 0;
    const char *u = q->url;
    if (u == NULL || strncasecmp(u, "http://", 7) != 0)
        FAIL(-1, u && strstr(u, "://") ? "unsupported scheme" : "bad url");
    const char *auth = u += 7;   /* http://host[:port][/path][?query][#fragment] */
    size_t alen = strcspn(u, "/?#"), hlen = strcspn(u, ":/?#");
    if (hlen == 0 || hlen >= sizeof host) FAIL(-1, "bad url: host");
    memcpy(host, u, hlen);
    host[hlen] = '\0';
    if (u[hlen] == ':') {
        size_t pl = strspn(u + hlen + 1, "0123456789");
        int p = atoi(u + hlen + 1);
        if (pl == 0 || pl != alen - hlen - 1 || p < 1 || p > 65535) FAIL(-1, "bad url: port");
        snprintf(port, sizeof port, "%d", p);
    }
    u += alen;
    size_t hsz = strlen(u) + alen + (q->ctype ? strlen(q->ctype) : 0) + 128;
    if ((hdr = malloc(hsz)) == NULL) FAIL(-4, "out of memory");
    int n = snprintf(hdr, hsz, "%s %s%.*s HTTP/1.0\r\nHost: %.*s\r\n", q->post ? "POST" : "GET",
                     *u == '/' ? "" : "/", (int) strcspn(u, "#"), u, (int) alen, auth);
    if (q->post && q->ctype) n += snprintf(hdr + n, hsz - n, "Content-Type: %s\r\n", q->ctype);
    if (q->post) n += snprintf(hdr + n, hsz - n, "Content-Length: %zu\r\n", q->blen);
    n += snprintf(hdr + n, hsz - n, "\r\n");

    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    if ((e = getaddrinfo(host, port, &hints, &res)) != 0) FAIL(-2, "host lookup failed: %s: %s", host, gai_strerror(e));
    /* SO_SNDTIMEO also bounds connect() on Linux */
    struct timeval tv = {q->timeout / 1000, (q->timeout % 1000) * 1000};
    for (struct addrinfo *ai = res; ai && fd < 0; ai = ai->ai_next) {
        if ((fd = socket(ai->ai_family, ai->ai_socktype | SOCK_CLOEXEC, ai->ai_protocol)) < 0) { e = errno; continue; }
        setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
        setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
        while ((rc = connect(fd, ai->ai_addr, ai->ai_addrlen)) != 0 && errno == EINTR) {}
        if (rc != 0) { e = errno; close(fd); fd = -1; }
    }
    rc = 0;
    if (fd < 0) FAIL(-3, "connect failed: %s", why(e));
    if (send_all(fd, hdr, (size_t) n) != 0 || (q->blen && send_all(fd, q->body, q->blen) != 0))
        FAIL(-4, "send failed: %s", why(errno));

    size_t cap = 0;
    for (*len = 0;;) {
        if (*len + 1 >= cap) {
            char *nb = cap < MAX_REPLY ? realloc(b, cap ? cap * 2 : 8192) : NULL;
            if (nb == NULL) FAIL(-4, "reply too large");
            b = nb;
            cap = cap ? cap * 2 : 8192;
        }
        ssize_t r = recv(fd, b + *len, cap - *len - 1, 0);
        if (r == 0) break;
        if (r < 0 && errno != EINTR) FAIL(-4, "receive failed: %s", why(errno));
        if (r > 0) *len += (size_t) r;
    }
    /* "HTTP/x.y NNN reason", header lines, a blank line, the body */
    b[*len] = '\0';
    char *end = memmem(b, *len, "\r\n\r\n", 4);
    size_t skip = 4;
    if (end == NULL && (end = memmem(b, *len, "\n\n", 2)) != NULL) skip = 2;
    if (!end || strncmp(b, "HTTP/", 5) != 0 || sscanf(b + 5, "%*[0-9.] %3d", status) != 1 || *status < 100)
        FAIL(-5, "malformed reply");
    *boff = (size_t) (end - b) + skip;
    *buf = b;
    b = NULL;
out:
    if (res) freeaddrinfo(res);
    if (fd >= 0) close(fd);
    free(hdr);
    free(b);
    return rc;
}

/* callback.onResult(code, msg, status, body); a Java exception from it is printed and cleared. */
static void report(JNIEnv *env, jobject cb, int code, const char *msg, int status, jstring body) {
    jstring m = cb ? J->NewStringUTF(env, msg) : NULL;
    if (m) J->CallVoidMethod(env, cb, g_onResult, (jint) code, m, (jint) status, body);
    if (J->ExceptionCheck(env)) J->ExceptionDescribe(env);   /* prints and clears it */
    if (m) J->DeleteLocalRef(env, m);
}

static void free_req(Req *q) { free(q->url); free(q->ctype); free(q->body); free(q); }

static void *http_thread(void *arg) {
    Req *q = arg;
    JNIEnv *env = NULL;
    JavaVMAttachArgs aa = {JNI_VERSION_1_6, "lysdk-http", NULL};
    if ((*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **) &env, &aa) != JNI_OK) {
        fprintf(stderr, "[lysdk] http: cannot attach thread\n");   /* q->cb leaks: no env to free it */
        free_req(q);
        return NULL;
    }
    char err[512] = "", *buf = NULL;
    size_t boff = 0, len = 0;
    int status = 0, rc = http(q, &buf, &boff, &len, &status, err, sizeof err);
    if (q->cb && rc == 0) {
        /* body = new String(bytes, "UTF-8") */
        jbyteArray arr = J->NewByteArray(env, (jsize) (len - boff));
        if (arr) J->SetByteArrayRegion(env, arr, 0, (jsize) (len - boff), (const jbyte *) buf + boff);
        jstring body = arr ? (jstring) J->NewObject(env, g_str, g_strNew, arr, g_utf8) : NULL;
        J->ExceptionClear(env);
        if (body) report(env, q->cb, 0, "", status, body);
        else report(env, q->cb, -5, "cannot decode reply", 0, NULL);
        if (arr) J->DeleteLocalRef(env, arr);
        if (body) J->DeleteLocalRef(env, body);
    } else if (q->cb) {
        report(env, q->cb, rc, err, 0, NULL);
    }
    free(buf);
    if (q->cb) J->DeleteGlobalRef(env, q->cb);
    free_req(q);
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

static void start_http(JNIEnv *env, int post, jstring url, jstring data, jstring ctype, jint tmo, jobject cb) {
    Req *q = calloc(1, sizeof *q);
    if (q == NULL) { report(env, cb, -4, "out of memory", 0, NULL); return; }
    q->post = post;
    q->timeout = tmo > 0 ? tmo : 10000;
    q->url = cstr(env, url);
    q->ctype = cstr(env, ctype);
    if (post && data) {   /* body = data.getBytes("UTF-8") */
        jbyteArray b = (jbyteArray) J->CallObjectMethod(env, data, g_getBytes, g_utf8);
        if (J->ExceptionCheck(env) || b == NULL) { free_req(q); return; }   /* the exception goes to the caller */
        q->blen = (size_t) J->GetArrayLength(env, b);
        if ((q->body = malloc(q->blen + 1)) != NULL) J->GetByteArrayRegion(env, b, 0, (jsize) q->blen, (jbyte *) q->body);
        J->DeleteLocalRef(env, b);
        if (q->body == NULL) { free_req(q); report(env, cb, -4, "out of memory", 0, NULL); return; }
    }
    q->cb = cb ? J->NewGlobalRef(env, cb) : NULL;
    pthread_t t;
    if (pthread_create(&t, NULL, http_thread, q) == 0) { pthread_detach(t); return; }
    if (q->cb) J->DeleteGlobalRef(env, q->cb);
    free_req(q);
    report(env, cb, -4, "cannot start thread", 0, NULL);
}

static void nHttpGet(JNIEnv *env, jclass c, jstring url, jint tmo, jobject cb) {
    start_http(env, 0, url, NULL, NULL, tmo, cb);
}

static void nHttpPost(JNIEnv *env, jclass c, jstring url, jstring data, jstring ctype, jint tmo, jobject cb) {
    start_http(env, 1, url, data, ctype, tmo, cb);
}

/* FindClass(System.getProperty(prop)); in JNI_OnLoad it uses the loader of the class that loaded us. */
static jclass prop_class(JNIEnv *env, jclass sys, jmethodID gp, const char *prop, char *name, size_t nsz) {
    jstring p = J->NewStringUTF(env, prop);
    jstring s = p ? (jstring) J->CallStaticObjectMethod(env, sys, gp, p) : NULL;
    J->ExceptionClear(env);
    char *cn = cstr(env, s);
    jclass cls = cn ? J->FindClass(env, cn) : NULL;
    J->ExceptionClear(env);
    snprintf(name, nsz, "%s", cn ? cn : "");
    if (cls == NULL) fprintf(stderr, "[lysdk] class of %s (%s) not found\n", prop, cn ? cn : "unset");
    free(cn);
    return cls;
}

#define NM(n, s, f) {n, s, (void *) f}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    g_vm = vm;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
    jclass sys = J->FindClass(env, "java/lang/System");
    jmethodID gp = J->GetStaticMethodID(env, sys, "getProperty", "(" STR ")" STR);
    char n[4][256], sigGet[400], sigPost[400];
    jclass js = prop_class(env, sys, gp, "lywx.cls.1", n[0], 256);
    jclass jsdk = prop_class(env, sys, gp, "lywx.cls.2", n[1], 256);
    jclass jacc = prop_class(env, sys, gp, "lywx.cls.11", n[2], 256);
    jclass jcb = prop_class(env, sys, gp, "lywx.cls.100", n[3], 256);
    if (!js || !jsdk || !jacc || !jcb) return JNI_ERR;
    snprintf(sigGet, sizeof sigGet, "(" STR "IL%s;)V", n[3]);
    snprintf(sigPost, sizeof sigPost, "(" STR STR STR "IL%s;)V", n[3]);
    JNINativeMethod sysM[] = {
        NM("nativeHasProperty", "(" STR ")Z", nHasProperty),
        NM("nativeGetProperty", "(" STR ")" STR, nGetProperty),
        NM("nativeSetProperty", "(" STR STR ")V", nSetProperty),
        NM("nativeSetProperty", "(" STR "I)V", nSetPropertyInt),
        NM("nativeSetAppCallbackDispatch", "(Ljava/lang/Runnable;Z)V", nSetDispatch),
        NM("nativeDispatchAppCallback", "()V", nDispatch),
        NM("nativeOnInitFinish", "()V", nOnInitFinish),
        NM("nativeOnInitPermissionFinish", "()V", nOnInitPermissionFinish),
        NM("nativeOnEnterLaunchScene", "()V", nOnEnterLaunchScene),
        NM("nativeOnEnterMainScene", "()V", nOnEnterMainScene),
        NM("nativeOnBecameForeground", "()V", nOnBecameForeground),
        NM("nativeOnBecameBackground", "()V", nOnBecameBackground),
        NM("nativeGetDeviceId", "()" STR, nGetDeviceId),
        NM("nativeGetDeviceUserId", "()" STR, nGetDeviceId),
        NM("nativePrintLog", "(I" STR STR ")V", nPrintLog),
        NM("nativeHttpGet", sigGet, nHttpGet),
        NM("nativeHttpPost", sigPost, nHttpPost),
    };
    JNINativeMethod sdkM[] = {NM("nativeInit", "(I)V", nInit)};
    JNINativeMethod accM[] = {NM("nativeApiIsAgreeUserAgreement", "()Z", nIsAgree),
                              NM("nativeApiSetUserAgreement", "(Z)V", nSetAgree)};
    if (J->RegisterNatives(env, js, sysM, sizeof sysM / sizeof sysM[0]) != JNI_OK
            || J->RegisterNatives(env, jsdk, sdkM, 1) != JNI_OK || J->RegisterNatives(env, jacc, accM, 2) != JNI_OK) {
        J->ExceptionDescribe(env);
        return JNI_ERR;
    }
    g_onSet = J->GetStaticMethodID(env, js, "onSetProperty", "(" STR ")V");
    g_preInit = g_onSet ? J->GetStaticMethodID(env, js, "preInit", "()Ljava/util/Map;") : NULL;
    g_initPerm = g_preInit ? J->GetStaticMethodID(env, js, "initPermission", "(I)V") : NULL;
    g_init = g_initPerm ? J->GetStaticMethodID(env, js, "init", "(ZZZ)Ljava/util/Map;") : NULL;
    g_onResult = g_init ? J->GetMethodID(env, jcb, "onResult", "(I" STR "I" STR ")V") : NULL;
    if (g_onResult == NULL) {
        J->ExceptionDescribe(env);   /* NoSuchMethodError: a Java method the core calls is missing */
        return JNI_ERR;
    }
    jclass map = J->FindClass(env, "java/util/Map"), coll = J->FindClass(env, "java/util/Collection");
    jclass run = J->FindClass(env, "java/lang/Runnable"), str = J->FindClass(env, "java/lang/String");
    g_keySet = J->GetMethodID(env, map, "keySet", "()Ljava/util/Set;");
    g_mapGet = J->GetMethodID(env, map, "get", "(Ljava/lang/Object;)Ljava/lang/Object;");
    g_toArray = J->GetMethodID(env, coll, "toArray", "()[Ljava/lang/Object;");
    g_run = J->GetMethodID(env, run, "run", "()V");
    g_strNew = J->GetMethodID(env, str, "<init>", "([B" STR ")V");
    g_getBytes = J->GetMethodID(env, str, "getBytes", "(" STR ")[B");
    jstring u8 = J->NewStringUTF(env, "UTF-8");
    if (!g_keySet || !g_mapGet || !g_toArray || !g_run || !g_strNew || !g_getBytes || !u8) return JNI_ERR;
    g_sys = (jclass) J->NewGlobalRef(env, js);
    g_cbCls = (jclass) J->NewGlobalRef(env, jcb);   /* keeps g_onResult valid */
    g_str = (jclass) J->NewGlobalRef(env, str);
    g_utf8 = (jstring) J->NewGlobalRef(env, u8);
    return JNI_VERSION_1_6;
}
