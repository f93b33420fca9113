/* Stand-in for liblysdk.so, the SDK's closed native core: the natives of JSystem, JSdk and JAccount. */
#define _GNU_SOURCE
#include <jni.h>
#include <netdb.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define J (*env)
#define S "Ljava/lang/String;"
#define O "Ljava/lang/Object;"
#define EXC J->ExceptionCheck(env)
#define G(x) J->NewGlobalRef(env, x)
#define LOCK pthread_mutex_lock(&mu)
#define UNLOCK pthread_mutex_unlock(&mu)

typedef struct { int post, tmo, len, status; char *url, *ctype, *out, *body; jbyte *data; size_t n; jobject cb; } Req;

static JavaVM *vm;
static jobject sysC, strC, cbC, store, dispatch;
static jmethodID onSet, preInit, initPerm, initM, onResult, keySet, get, put, toArray, run, strNew, getBytes;
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static int inited, agreed, enabled, nev;
static const char **events;
static char devid[33];

/* A copy of s, "" for null. */
static char *cstr(JNIEnv *env, jstring s) {
    if (!s) return strdup("");
    const char *c = J->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c);
    J->ReleaseStringUTFChars(env, s, c);
    return r;
}

/* The property store is a java.util.Properties. */
static jstring GetProperty(JNIEnv *env, jclass c, jstring key) {
    return key ? J->CallObjectMethod(env, store, get, key) : NULL;
}

static jboolean HasProperty(JNIEnv *env, jclass c, jstring key) {
    return GetProperty(env, c, key) != NULL;
}

static void SetProperty(JNIEnv *env, jclass c, jstring key, jstring value) {
    if (!key || !value) return;
    J->CallObjectMethod(env, store, put, key, value);
    if (!EXC) J->CallStaticVoidMethod(env, sysC, onSet, key);
}

static void SetPropertyInt(JNIEnv *env, jclass c, jstring key, jint value) {
    char v[16];
    sprintf(v, "%d", value);
    SetProperty(env, c, key, J->NewStringUTF(env, v));
}

/* Stores the Map that JSystem.preInit() or init(true, true, true) returned. */
static void store_map(JNIEnv *env, jobject map) {
    jobject ks;
    if (!map || EXC || (ks = J->CallObjectMethod(env, map, keySet), EXC)) return;
    jobject a = J->CallObjectMethod(env, ks, toArray);
    for (int i = 0, n = EXC ? 0 : J->GetArrayLength(env, a); i < n && !EXC; i++) {
        jobject k = J->GetObjectArrayElement(env, a, i), v = J->CallObjectMethod(env, map, get, k);
        if (!EXC) SetProperty(env, NULL, k, v);
        J->DeleteLocalRef(env, k); J->DeleteLocalRef(env, v);
    }
}

/* Sets *flag, then enables init, once, after nativeInit if agreed or not required. */
static void enable_init(JNIEnv *env, int *flag, int value) {
    jstring s = GetProperty(env, NULL, J->NewStringUTF(env, "APP_SdkMustUserAgreement"));
    char *m = cstr(env, EXC ? NULL : s);
    LOCK;
    *flag = value;
    int go = inited && !enabled && (agreed || (strcasecmp(m, "true") && strcmp(m, "1")));
    enabled |= go;
    UNLOCK;
    free(m);
    if (!go) return;
    SetProperty(env, NULL, J->NewStringUTF(env, "SDK_EnableInitSdk"), J->NewStringUTF(env, "1"));
    if (!EXC) J->CallStaticVoidMethod(env, sysC, initPerm, 1);
}

static void Init(JNIEnv *env, jclass c, jint type) {
    store_map(env, J->CallStaticObjectMethod(env, sysC, preInit));
    if (!EXC) enable_init(env, &inited, 1);
}

static jboolean ApiIsAgreeUserAgreement(JNIEnv *env, jclass c) {
    LOCK;
    int a = agreed;
    UNLOCK;
    return a;
}

static void ApiSetUserAgreement(JNIEnv *env, jclass c, jboolean a) {
    enable_init(env, &agreed, a);
}

static void OnInitPermissionFinish(JNIEnv *env, jclass c) {
    store_map(env, J->CallStaticObjectMethod(env, sysC, initM, JNI_TRUE, JNI_TRUE, JNI_TRUE));
}

static void app_event(JNIEnv *env, const char *name) {
    LOCK;
    events = realloc(events, (nev + 1) * sizeof *events);
    events[nev++] = name;
    jobject r = J->NewLocalRef(env, dispatch);
    UNLOCK;
    if (r) J->CallVoidMethod(env, r, run);
}

#define EVENT(n) static void On##n(JNIEnv *env, jclass c) { app_event(env, "on" #n); }
EVENT(InitFinish)
EVENT(EnterLaunchScene)
EVENT(EnterMainScene)
EVENT(BecameForeground)
EVENT(BecameBackground)

static void SetAppCallbackDispatch(JNIEnv *env, jclass c, jobject r, jboolean ui) {
    LOCK;
    J->DeleteGlobalRef(env, dispatch);
    dispatch = G(r);
    UNLOCK;
}

static void DispatchAppCallback(JNIEnv *env, jclass c) {
    LOCK;
    for (int i = 0; i < nev; i++) fprintf(stderr, "[lysdk] app callback: %s\n", events[i]);
    nev = 0;
    UNLOCK;
}

static jstring GetDeviceId(JNIEnv *env, jclass c) {
    return J->NewStringUTF(env, devid);
}

static void PrintLog(JNIEnv *env, jclass c, jint level, jstring tag, jstring msg) {
    char *t = cstr(env, tag), *m = cstr(env, msg);
    fprintf(stderr, "[lysdk] %d %s: %s\n", level, t, m);
    free(t); free(m);
}

/* 0 with the body at q->body (q->n bytes), or an error code. */
static int http(Req *q) {
    char host[256], port[8], *u = q->url, *h, buf[16384];
    int n = 0, p = 80, k = sscanf(u, "http://%255[^:/?]%n:%d", host, &n, &p);
    if (k < 1 || (u[n] == ':' && k < 2) || p < 1 || p > 65535) return -1;
    n += strcspn(u + n, "/?");
    sprintf(port, "%d", p);

    struct addrinfo hints = {.ai_socktype = SOCK_STREAM}, *res, *ai;
    if (getaddrinfo(host, port, &hints, &res)) return -2;
    struct timeval tv = {q->tmo / 1000, q->tmo % 1000 * 1000};
    int fd = -1;
    for (ai = res; ai && fd < 0; ai = ai->ai_next) {
        fd = socket(ai->ai_family, SOCK_STREAM, 0);
        setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);   /* also bounds connect() */
        setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
        if (connect(fd, ai->ai_addr, ai->ai_addrlen)) { close(fd); fd = -1; }
    }
    freeaddrinfo(res);
    if (fd < 0) return -3;

    FILE *f = open_memstream(&h, &q->n);
    fprintf(f, "%s /%s HTTP/1.0\r\nContent-Length: %d\r\n", q->post ? "POST" : "GET", u + n + (u[n] == '/'), q->len);
    if (*q->ctype) fprintf(f, "Content-Type: %s\r\n", q->ctype);
    fprintf(f, "\r\n");
    fwrite(q->data, 1, q->len, f);
    fclose(f);
    ssize_t r = send(fd, h, q->n, MSG_NOSIGNAL) - q->n;   /* blocks until all is sent */
    free(h);
    f = open_memstream(&q->out, &q->n);
    while (!r && (k = recv(fd, buf, sizeof buf, 0)) > 0) fwrite(buf, 1, k, f);
    fclose(f);
    close(fd);
    if (r || k < 0) return -4;
    q->body = strstr(q->out, "\r\n\r\n");
    if (!q->body || sscanf(q->out, "HTTP/%*s %d", &q->status) != 1) return -5;
    q->body += 4;
    q->n -= q->body - q->out;
    return 0;
}

static void *http_thread(void *arg) {
    const char *msg[] = {"", "bad url", "lookup failed", "cannot connect", "i/o error", "bad reply"};
    Req *q = arg;
    JNIEnv *env;
    (*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL);
    int rc = http(q);
    jobject s = NULL;
    if (!rc) {
        s = J->NewByteArray(env, q->n);
        J->SetByteArrayRegion(env, s, 0, q->n, (jbyte *) q->body);
        s = J->NewObject(env, strC, strNew, s, J->NewStringUTF(env, "UTF-8"));
    }
    if (q->cb) J->CallVoidMethod(env, q->cb, onResult, rc, J->NewStringUTF(env, msg[-rc]), q->status, s);
    if (EXC) J->ExceptionDescribe(env);
    J->DeleteGlobalRef(env, q->cb);
    free(q->url); free(q->ctype); free(q->data); free(q->out); free(q);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

static void request(JNIEnv *env, int post, jstring url, jstring data, jstring ctype, jint tmo, jobject cb) {
    Req *q = malloc(sizeof *q);
    *q = (Req) {post, tmo > 0 ? tmo : 10000, 0, 0, cstr(env, url), cstr(env, ctype), .cb = G(cb)};
    jobject b = data ? J->CallObjectMethod(env, data, getBytes, J->NewStringUTF(env, "UTF-8")) : NULL;
    if (b && !EXC) {
        q->data = malloc(q->len = J->GetArrayLength(env, b));
        J->GetByteArrayRegion(env, b, 0, q->len, q->data);
    }
    pthread_t t;
    pthread_create(&t, NULL, http_thread, q);
    pthread_detach(t);
}

static void HttpGet(JNIEnv *env, jclass c, jstring url, jint tmo, jobject cb) {
    request(env, 0, url, NULL, NULL, tmo, cb);
}

static void HttpPost(JNIEnv *env, jclass c, jstring url, jstring data, jstring ctype, jint tmo, jobject cb) {
    request(env, 1, url, data, ctype, tmo, cb);
}

#define N(n, s) {"native" #n, s, n}
#define V(n) N(n, "()V")
#define CLS(n) J->FindClass(env, n)
#define SM(n, s) J->GetStaticMethodID(env, c[0], n, s)
#define M(c, n, s) J->GetMethodID(env, c, n, s)

/* Only here FindClass uses the app's class loader. */
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved) {
    const char *prop[] = {"lywx.cls.1", "lywx.cls.2", "lywx.cls.11", "lywx.cls.100"};
    JNIEnv *env;
    unsigned long long b[2];
    vm = jvm;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) || getentropy(b, 16)) return JNI_ERR;
    sprintf(devid, "%016llx%016llx", b[0], b[1]);
    jclass sys = CLS("java/lang/System"), c[4], map = CLS("java/util/Map"), str = CLS("java/lang/String");
    jclass pc = CLS("java/util/Properties");
    jmethodID gp = J->GetStaticMethodID(env, sys, "getProperty", "(" S ")" S);
    char *cn = NULL, gs[400], ps[400];
    for (int i = 0; i < 4; i++) {
        free(cn);
        jobject s = J->CallStaticObjectMethod(env, sys, gp, J->NewStringUTF(env, prop[i]));
        cn = cstr(env, EXC ? NULL : s);
        if (!(c[i] = CLS(cn))) {
            J->ExceptionClear(env);
            fprintf(stderr, "[lysdk] no class for %s\n", prop[i]);
            return JNI_ERR;
        }
    }
    snprintf(gs, 400, "(" S "IL%s;)V", cn);
    snprintf(ps, 400, "(" S S S "IL%s;)V", cn);
    free(cn);
    JNINativeMethod m[] = {
        N(HasProperty, "(" S ")Z"), N(GetProperty, "(" S ")" S), N(SetProperty, "(" S S ")V"),
        {"nativeSetProperty", "(" S "I)V", SetPropertyInt},
        N(SetAppCallbackDispatch, "(Ljava/lang/Runnable;Z)V"), V(DispatchAppCallback), V(OnInitFinish),
        V(OnInitPermissionFinish), V(OnEnterLaunchScene), V(OnEnterMainScene), V(OnBecameForeground),
        V(OnBecameBackground), N(GetDeviceId, "()" S), {"nativeGetDeviceUserId", "()" S, GetDeviceId},
        N(PrintLog, "(I" S S ")V"), N(HttpGet, gs), N(HttpPost, ps),
        N(Init, "(I)V"), N(ApiIsAgreeUserAgreement, "()Z"), N(ApiSetUserAgreement, "(Z)V"),
    };
    J->RegisterNatives(env, c[0], m, 17);
    J->RegisterNatives(env, c[1], m + 17, 1);
    J->RegisterNatives(env, c[2], m + 18, 2);
    onSet = SM("onSetProperty", "(" S ")V");
    preInit = SM("preInit", "()Ljava/util/Map;");
    initPerm = SM("initPermission", "(I)V");
    initM = SM("init", "(ZZZ)Ljava/util/Map;");
    onResult = M(c[3], "onResult", "(I" S "I" S ")V");
    keySet = M(map, "keySet", "()Ljava/util/Set;");
    get = M(map, "get", "(" O ")" O);
    put = M(map, "put", "(" O O ")" O);
    toArray = M(CLS("java/util/Collection"), "toArray", "()[" O);
    run = M(CLS("java/lang/Runnable"), "run", "()V");
    strNew = M(str, "<init>", "([B" S ")V");
    getBytes = M(str, "getBytes", "(" S ")[B");
    store = G(J->NewObject(env, pc, M(pc, "<init>", "()V")));
    if (EXC) return JNI_ERR;
    sysC = G(c[0]);
    cbC = G(c[3]);   /* keeps onResult valid */
    strC = G(str);
    return JNI_VERSION_1_6;
}
