/*
 * Stand-in of the native access-manager library CAM_AAA_JNI, which can't be had.
 * It serves each native method of com.norbevia.CAM.AAA with plain rules, so that the project's
 * code runs: the context is a list of namespace aliases, a login is the provider wrapped in
 * <login>, access is granted when the policy blob's text holds the permission, and a failure is
 * an AAAException whose message is an exception document. It signs no one in.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* The context: the aliases of the namespaces that were initialized. */
static char **g_aliases = NULL;
static int g_count = 0;

/* A new C string holding a Java string; a null string is empty. */
static char *text(JNIEnv *env, jstring s)
{
	const char *chars;
	char *copy;
	if (s == NULL)
		return strdup("");
	chars = (*env)->GetStringUTFChars(env, s, NULL);
	copy = strdup(chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	return copy;
}

static int isEmpty(JNIEnv *env, jstring s)
{
	return s == NULL || (*env)->GetStringLength(env, s) == 0;
}

static jsize length(JNIEnv *env, jbyteArray b)
{
	return b == NULL ? 0 : (*env)->GetArrayLength(env, b);
}

/* A new C string holding the bytes of a policy blob. */
static char *blobText(JNIEnv *env, jbyteArray b)
{
	jsize n = length(env, b);
	char *copy = malloc(n + 1);
	if (n > 0)
		(*env)->GetByteArrayRegion(env, b, 0, n, (jbyte *)copy);
	copy[n] = '\0';
	return copy;
}

static char *join3(const char *a, const char *b, const char *c)
{
	char *s = malloc(strlen(a) + strlen(b) + strlen(c) + 1);
	sprintf(s, "%s%s%s", a, b, c);
	return s;
}

/* Takes a C string, frees it and gives the Java string. */
static jstring toJava(JNIEnv *env, char *s)
{
	jstring result = (*env)->NewStringUTF(env, s);
	free(s);
	return result;
}

static void fail(JNIEnv *env, const char *message)
{
	char *doc = join3("<exception><messages><item><messageString>", message,
			"</messageString></item></messages></exception>");
	(*env)->ThrowNew(env, (*env)->FindClass(env, "com/norbevia/CAM/AAAException"), doc);
	free(doc);
}

static int find(const char *alias)
{
	int i;
	for (i = 0; i < g_count; i++)
		if (strcmp(g_aliases[i], alias) == 0)
			return i;
	return -1;
}

/* The aliases that contain filter, one a line. */
static jstring aliases(JNIEnv *env, const char *filter)
{
	size_t size = 1;
	int i;
	char *out;
	for (i = 0; i < g_count; i++)
		size += strlen(g_aliases[i]) + 1;
	out = malloc(size);
	out[0] = '\0';
	for (i = 0; i < g_count; i++)
		if (strstr(g_aliases[i], filter) != NULL)
		{
			strcat(out, g_aliases[i]);
			strcat(out, "\n");
		}
	return toJava(env, out);
}

/* 1 when the blob's text contains the permission, else 0. */
static jint access(JNIEnv *env, jbyteArray blob, jstring permission)
{
	char *b = blobText(env, blob), *p = text(env, permission);
	jint granted = strstr(b, p) != NULL;
	free(b);
	free(p);
	return granted;
}

JNIEXPORT jint JNICALL Java_com_norbevia_CAM_AAA_Initialize(JNIEnv *env, jobject self,
		jstring config, jstring ns, jstring options)
{
	char *alias;
	if (isEmpty(env, config))
		return -1;
	alias = text(env, ns);
	if (find(alias) >= 0)
	{
		free(alias);
		return 0;
	}
	g_aliases = realloc(g_aliases, (g_count + 1) * sizeof(char *));
	g_aliases[g_count++] = alias;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_norbevia_CAM_AAA_Reconfigure(JNIEnv *env, jobject self,
		jstring config, jstring ns)
{
	char *alias = text(env, ns);
	jint rc = !isEmpty(env, config) && find(alias) >= 0 ? 0 : -1;
	free(alias);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_norbevia_CAM_AAA_Terminate(JNIEnv *env, jobject self,
		jstring config, jstring ns)
{
	char *alias = text(env, ns);
	int i = find(alias);
	free(alias);
	if (i < 0)
		return -1;
	free(g_aliases[i]);
	memmove(&g_aliases[i], &g_aliases[i + 1], (g_count - i - 1) * sizeof(char *));
	g_count--;
	return 0;
}

JNIEXPORT jstring JNICALL Java_com_norbevia_CAM_AAA_GetNamespaceList(JNIEnv *env, jobject self,
		jstring login, jstring options)
{
	return aliases(env, "");
}

JNIEXPORT jstring JNICALL Java_com_norbevia_CAM_AAA_Search(JNIEnv *env, jobject self,
		jstring login, jstring filter)
{
	char *f = text(env, filter);
	jstring result = aliases(env, f);
	free(f);
	return result;
}

JNIEXPORT jstring JNICALL Java_com_norbevia_CAM_AAA_Authenticate(JNIEnv *env, jobject self,
		jstring provider)
{
	char *p;
	jstring login;
	if (isEmpty(env, provider))
	{
		fail(env, "No credentials were given.");
		return NULL;
	}
	p = text(env, provider);
	login = toJava(env, join3("<login>", p, "</login>"));
	free(p);
	return login;
}

JNIEXPORT jint JNICALL Java_com_norbevia_CAM_AAA_CheckAccess(JNIEnv *env, jobject self,
		jstring login, jbyteArray blob, jstring permission, jstring owner, jstring options)
{
	return access(env, blob, permission);
}

JNIEXPORT jint JNICALL Java_com_norbevia_CAM_AAA_BulkCheckAccess(JNIEnv *env, jobject self,
		jstring login, jobjectArray requests, jstring options)
{
	jclass request = (*env)->FindClass(env, "com/norbevia/CAM/AAA_AznRequest_t");
	jfieldID blobField = (*env)->GetFieldID(env, request, "PolicyBlob", "[B");
	jfieldID permissionField = (*env)->GetFieldID(env, request, "sPermission", "Ljava/lang/String;");
	jfieldID accessField = (*env)->GetFieldID(env, request, "nAccess", "I");
	jsize n = requests == NULL ? 0 : (*env)->GetArrayLength(env, requests);
	jsize i;
	for (i = 0; i < n; i++)
	{
		jobject r = (*env)->GetObjectArrayElement(env, requests, i);
		jobject blob;
		jobject permission;
		if (r == NULL)
			continue;
		blob = (*env)->GetObjectField(env, r, blobField);
		permission = (*env)->GetObjectField(env, r, permissionField);
		(*env)->SetIntField(env, r, accessField, access(env, blob, permission));
		(*env)->DeleteLocalRef(env, blob);
		(*env)->DeleteLocalRef(env, permission);
		(*env)->DeleteLocalRef(env, r);
	}
	return 0;
}

/* A new byte array holding the blob's bytes followed by the text's. */
static jbyteArray append(JNIEnv *env, jbyteArray blob, const char *s)
{
	jsize n = length(env, blob), m = strlen(s);
	jbyteArray result = (*env)->NewByteArray(env, n + m);
	if (n > 0)
	{
		jbyte *b = (*env)->GetByteArrayElements(env, blob, NULL);
		(*env)->SetByteArrayRegion(env, result, 0, n, b);
		(*env)->ReleaseByteArrayElements(env, blob, b, JNI_ABORT);
	}
	(*env)->SetByteArrayRegion(env, result, n, m, (const jbyte *)s);
	return result;
}

JNIEXPORT jbyteArray JNICALL Java_com_norbevia_CAM_AAA_UpdatePolicy(JNIEnv *env, jobject self,
		jbyteArray blob, jstring login, jstring roleDefinition)
{
	char *r = text(env, roleDefinition);
	jbyteArray policy = append(env, blob, r);
	free(r);
	return policy;
}

JNIEXPORT jbyteArray JNICALL Java_com_norbevia_CAM_AAA_CreatePolicy(JNIEnv *env, jobject self,
		jstring roleDefinition, jstring options)
{
	if (isEmpty(env, roleDefinition))
	{
		fail(env, "No role definition was given.");
		return NULL;
	}
	return Java_com_norbevia_CAM_AAA_UpdatePolicy(env, self, NULL, NULL, roleDefinition);
}

JNIEXPORT jstring JNICALL Java_com_norbevia_CAM_AAA_DescribePolicy(JNIEnv *env, jobject self,
		jstring login, jbyteArray blob, jstring owner, jstring options)
{
	char *o = text(env, owner), *b = blobText(env, blob);
	char *head = join3("<policy owner=\"", o, "\">");
	jstring description = toJava(env, join3(head, b, "</policy>"));
	free(head);
	free(b);
	free(o);
	return description;
}

JNIEXPORT jbyteArray JNICALL Java_com_norbevia_CAM_AAA_DuplicatePolicy(JNIEnv *env, jobject self,
		jbyteArray blob, jstring owner)
{
	return append(env, blob, "");
}

JNIEXPORT jint JNICALL Java_com_norbevia_CAM_AAA_DeletePolicy(JNIEnv *env, jobject self,
		jbyteArray blob, jstring owner)
{
	return length(env, blob) == 0 ? -1 : 0;
}

/* The arguments come in the order in which the configuration test passes them. */
JNIEXPORT jint JNICALL Java_com_norbevia_CAM_AAA_TestConfiguration(JNIEnv *env, jobject self,
		jstring initDocument, jstring configuration, jstring namespaceAlias, jstring options)
{
	char *c = text(env, configuration), *a = text(env, namespaceAlias);
	char *name = join3("name=\"", a, "\"");
	if (strstr(c, name) == NULL)
	{
		char *message = join3("Namespace ", a, " is not in the configuration.");
		fail(env, message);
		free(message);
	}
	free(name);
	free(a);
	free(c);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_norbevia_CAM_AAA_TerminateTestConfiguration(JNIEnv *env, jobject self,
		jstring options)
{
	return 0;
}
