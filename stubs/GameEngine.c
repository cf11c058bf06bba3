/*
 * Stand-in for the game's native core, libGameEngine, which is not part of these sources and is
 * not rebuilt here. It is a plain game that lets the Java side run every path: a title menu, and a
 * match where one player runs after one ball on a pitch wider than the screen. It answers the eight
 * natives of com.ralnonex.hyperactivesoccerdx.GameEngine and writes quads in QuadBuffer's layout.
 */
#include <jni.h>
#include <math.h>
#include <string.h>

#define PITCH_WIDTH 1600.0f
#define PITCH_HEIGHT 480.0f
#define SCREEN_WIDTH 800.0f
#define PLAYER_SPEED 200.0f
#define KICK_SPEED 900.0f
#define REACH 48.0f
#define BALL_RADIUS 12.0f
#define RECORD_SIZE 204

/* Sound flags, as SoundManager maps them to its sounds. */
#define SOUND_SHOT 1
#define SOUND_BOUNDARY_HIT 2
#define SOUND_WHISTLE 32
#define SOUND_SELECT 8192

/* Texture indices, as GameRenderer.onSurfaceCreated loads them. */
#define TEX_BALL 0
#define TEX_MARKER 12
#define TEX_PLAYER_COLORIZE 17
#define TEX_LOGO 22
#define TEX_CONTROLS_ON 23
#define TEX_CONTROLS_OFF 24

static struct {
    int titleMenu;
    float playerX, playerY, ballX, ballY, ballVX, ballVY;
    jboolean up, down, left, right, shoot, next, back;
    jboolean lastShoot, lastNext;
    int numTouches, lastNumTouches;
    jboolean onscreenControls, shrinkControls, updatePreferences;
    int sensitivity;
    jlong sounds;
} game;

static jboolean getBool(JNIEnv *env, jobject obj, jclass cls, const char *name) {
    return (*env)->GetBooleanField(env, obj, (*env)->GetFieldID(env, cls, name, "Z"));
}

static jint getInt(JNIEnv *env, jobject obj, jclass cls, const char *name) {
    return (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, cls, name, "I"));
}

static void placeForKickOff(void) {
    game.playerX = PITCH_WIDTH / 2 - 100.0f;
    game.playerY = PITCH_HEIGHT / 2;
    game.ballX = PITCH_WIDTH / 2;
    game.ballY = PITCH_HEIGHT / 2;
    game.ballVX = 0.0f;
    game.ballVY = 0.0f;
}

static float clampf(float value, float low, float high) {
    return value < low ? low : value > high ? high : value;
}

JNIEXPORT void JNICALL Java_com_ralnonex_hyperactivesoccerdx_GameEngine_initN(JNIEnv *env, jclass cls) {
    memset(&game, 0, sizeof game);
    game.titleMenu = 1;
    game.onscreenControls = JNI_TRUE;
    game.sensitivity = 2;
    placeForKickOff();
}

JNIEXPORT void JNICALL Java_com_ralnonex_hyperactivesoccerdx_GameEngine_setControlsStateN(JNIEnv *env, jclass cls,
        jobject state) {
    jclass type = (*env)->GetObjectClass(env, state);
    game.up = getBool(env, state, type, "mbUp");
    game.down = getBool(env, state, type, "mbDown");
    game.left = getBool(env, state, type, "mbLeft");
    game.right = getBool(env, state, type, "mbRight");
    game.shoot = getBool(env, state, type, "mbShoot");
    game.next = getBool(env, state, type, "mbNext");
    game.back = getBool(env, state, type, "mbBack");
    game.numTouches = getInt(env, state, type, "mNumTouches");
    game.onscreenControls = getBool(env, state, type, "mbOnscreenControls");
    game.shrinkControls = getBool(env, state, type, "mbShrinkControls");
    game.sensitivity = getInt(env, state, type, "mTouchSensitivityLevel");
}

static void updateMatch(float delta) {
    float step = PLAYER_SPEED * delta;
    float dx, dy, distance;
    game.playerX = clampf(game.playerX + step * (game.right - game.left), 0.0f, PITCH_WIDTH);
    game.playerY = clampf(game.playerY + step * (game.up - game.down), 0.0f, PITCH_HEIGHT);
    dx = game.ballX - game.playerX;
    dy = game.ballY - game.playerY;
    distance = sqrtf(dx * dx + dy * dy);
    if (game.shoot && !game.lastShoot && distance <= REACH) {
        /* Kicked away from the player; straight ahead when the two stand on one spot. */
        game.ballVX = distance > 0.0f ? KICK_SPEED * dx / distance : KICK_SPEED;
        game.ballVY = distance > 0.0f ? KICK_SPEED * dy / distance : 0.0f;
        game.sounds |= SOUND_SHOT;
    }
    game.ballX += game.ballVX * delta;
    game.ballY += game.ballVY * delta;
    game.ballVX *= powf(0.4f, delta);
    game.ballVY *= powf(0.4f, delta);
    if (game.ballX < BALL_RADIUS || game.ballX > PITCH_WIDTH - BALL_RADIUS) {
        game.ballX = clampf(game.ballX, BALL_RADIUS, PITCH_WIDTH - BALL_RADIUS);
        game.ballVX = -game.ballVX;
        game.sounds |= SOUND_BOUNDARY_HIT;
    }
    if (game.ballY < BALL_RADIUS || game.ballY > PITCH_HEIGHT - BALL_RADIUS) {
        game.ballY = clampf(game.ballY, BALL_RADIUS, PITCH_HEIGHT - BALL_RADIUS);
        game.ballVY = -game.ballVY;
        game.sounds |= SOUND_BOUNDARY_HIT;
    }
}

JNIEXPORT void JNICALL Java_com_ralnonex_hyperactivesoccerdx_GameEngine_updateN(JNIEnv *env, jclass cls,
        jdouble deltaTime) {
    if (!game.titleMenu) {
        updateMatch((float)deltaTime);
    } else if ((game.shoot && !game.lastShoot) || (game.numTouches > 0 && game.lastNumTouches == 0)) {
        game.titleMenu = 0;
        placeForKickOff();
        game.sounds |= SOUND_WHISTLE;
    } else if (game.next && !game.lastNext) {
        game.onscreenControls = !game.onscreenControls;
        game.updatePreferences = JNI_TRUE;
        game.sounds |= SOUND_SELECT;
    }
    game.lastShoot = game.shoot;
    game.lastNext = game.next;
    game.lastNumTouches = game.numTouches;
}

JNIEXPORT jlong JNICALL Java_com_ralnonex_hyperactivesoccerdx_GameEngine_getSoundsPlayingN(JNIEnv *env, jclass cls) {
    jlong sounds = game.sounds;
    game.sounds = 0;
    return sounds;
}

JNIEXPORT jboolean JNICALL Java_com_ralnonex_hyperactivesoccerdx_GameEngine_isTitleMenuCurrentN(JNIEnv *env,
        jclass cls) {
    return game.titleMenu ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_ralnonex_hyperactivesoccerdx_GameEngine_setBackKeyPressedN(JNIEnv *env, jclass cls) {
    game.titleMenu = 1;
}

/*
 * One 204-byte record: textureId, program, seven RGBA colours (base, three source and three
 * replace colours), four corners of x, y, z, four texture coordinates, and the byte that is 1 when
 * only the first triangle (corners 0 to 2) is drawn.
 */
static unsigned char *putQuad(unsigned char *record, int texture, int program, const float colours[7][4],
        float x0, float y0, float x1, float y1, int oneTriangle) {
    float corners[12] = { x0, y0, 0, x1, y0, 0, x0, y1, 0, x1, y1, 0 };
    float texCoords[8] = { 0, 0, 1, 0, 0, 1, 1, 1 };
    memset(record, 0, RECORD_SIZE);
    memcpy(record, &texture, 4);
    memcpy(record + 4, &program, 4);
    memcpy(record + 8, colours, 112);
    memcpy(record + 120, corners, 48);
    memcpy(record + 168, texCoords, 32);
    record[200] = (unsigned char)oneTriangle;
    return record + RECORD_SIZE;
}

JNIEXPORT void JNICALL Java_com_ralnonex_hyperactivesoccerdx_GameEngine_getAllQuadsN(JNIEnv *env, jclass cls,
        jobject buffer) {
    static const float plain[7][4] = { { 1, 1, 1, 1 } };
    static const float grass[7][4] = { { 0.1f, 0.5f, 0.1f, 1 } };
    static const float marker[7][4] = { { 1, 1, 0, 1 } };
    /* The colorize texture's magenta becomes the team's blue. */
    static const float team[7][4] = { { 1, 1, 1, 1 }, { 1, 0, 1, 1 }, { 1, 0, 1, 1 }, { 1, 0, 1, 1 },
                                      { 0.2f, 0.4f, 1, 1 }, { 0.2f, 0.4f, 1, 1 }, { 0.2f, 0.4f, 1, 1 } };
    unsigned char *start = (*env)->GetDirectBufferAddress(env, buffer);
    unsigned char *record = start + 4;
    int count;
    if (game.titleMenu) {
        record = putQuad(record, TEX_LOGO, 0, plain, 144, 280, 656, 408, 0);
        record = putQuad(record, game.onscreenControls ? TEX_CONTROLS_ON : TEX_CONTROLS_OFF, 0, plain,
                         336, 72, 464, 200, 0);
    } else {
        record = putQuad(record, 0, 1, grass, 0, 0, PITCH_WIDTH, PITCH_HEIGHT, 0);
        record = putQuad(record, TEX_PLAYER_COLORIZE, 3, team, game.playerX - 32, game.playerY - 32,
                         game.playerX + 32, game.playerY + 32, 0);
        record = putQuad(record, TEX_BALL, 0, plain, game.ballX - BALL_RADIUS, game.ballY - BALL_RADIUS,
                         game.ballX + BALL_RADIUS, game.ballY + BALL_RADIUS, 0);
        record = putQuad(record, TEX_MARKER, 2, marker, game.playerX - 12, game.playerY + 56,
                         game.playerX + 12, game.playerY + 36, 1);
    }
    count = (int)((record - start - 4) / RECORD_SIZE);
    memcpy(start, &count, 4);
}

JNIEXPORT void JNICALL Java_com_ralnonex_hyperactivesoccerdx_GameEngine_getAdditionalDisplayItemsN(JNIEnv *env,
        jclass cls, jobject items) {
    jclass type = (*env)->GetObjectClass(env, items);
    /* The view follows the ball, and stops at the pitch's ends. */
    float scroll = game.titleMenu ? 0.0f : -clampf(game.ballX - SCREEN_WIDTH / 2, 0.0f, PITCH_WIDTH - SCREEN_WIDTH);
    (*env)->SetBooleanField(env, items, (*env)->GetFieldID(env, type, "mbScrollDisplacement", "Z"), JNI_TRUE);
    (*env)->SetFloatField(env, items, (*env)->GetFieldID(env, type, "mScrollDisplacementX", "F"), scroll);
    (*env)->SetFloatField(env, items, (*env)->GetFieldID(env, type, "mScrollDisplacementY", "F"), 0.0f);
    (*env)->SetBooleanField(env, items, (*env)->GetFieldID(env, type, "mbOnscreenControls", "Z"),
                            game.onscreenControls);
    (*env)->SetBooleanField(env, items, (*env)->GetFieldID(env, type, "mbShrinkControls", "Z"), game.shrinkControls);
    (*env)->SetIntField(env, items, (*env)->GetFieldID(env, type, "mTouchSensitivityLevel", "I"), game.sensitivity);
    (*env)->SetBooleanField(env, items, (*env)->GetFieldID(env, type, "mbUpdateControlsPreferences", "Z"),
                            game.updatePreferences);
    game.updatePreferences = JNI_FALSE;
}
