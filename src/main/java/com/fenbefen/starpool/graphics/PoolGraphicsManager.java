/*
 * Builds the whole pool scene once, during construction: sky, lightmapped room, projector glows
 * and beams, balls, table decals, window, cue stick and aiming markers, table, ball trace,
 * explosions, GUI and table materials. Each mesh is handed to the inherited scene, and the scene
 * draws meshes in the order they were added. Each frame, onDrawFrame advances the explosions and
 * the ball trace and then lets the superclass render. Decals and explosions are fixed pools reused
 * in turn by putNextTableDecal and showNextExplosion. The table meshes get their materials only
 * through setTableMaterial, from the pairs kept in mTableMaterial and mTableMaterialNoPockets.
 */
package com.fenbefen.starpool.graphics;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.opengl.GLES20;

import com.fenbefen.starpool.Constants;
import com.fenbefen.starpool.R;
import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.content.TexturePrimitive;
import com.fenbefen.starpool.content.VertexBufferPrimitive;
import com.fenbefen.starpool.entities.BallTrace;
import com.fenbefen.starpool.entities.Explosion;
import com.fenbefen.starpool.entities.LocalPlayerCue;
import com.fenbefen.starpool.entities.RemotePlayerCue;
import com.fenbefen.starpool.graphics.drawables.AxisSprite;
import com.fenbefen.starpool.graphics.drawables.GUIMesh;
import com.fenbefen.starpool.graphics.drawables.Mesh;
import com.fenbefen.starpool.graphics.drawables.PointSprite;
import com.fenbefen.starpool.graphics.drawables.PoolTableDecal;
import com.fenbefen.starpool.graphics.drawables.ShockWave;
import com.fenbefen.starpool.graphics.drawables.Sky;
import com.fenbefen.starpool.graphics.drawables.Spark;
import com.fenbefen.starpool.graphics.materials.ConveyorTexture;
import com.fenbefen.starpool.graphics.materials.Material;
import com.fenbefen.starpool.graphics.materials.MaterialBuilder;
import com.fenbefen.starpool.graphics.materials.Texture;

import javax.microedition.khronos.opengles.GL10;

public class PoolGraphicsManager extends GraphicsManager {

    private static final String TYPEFACE = "Orbitron-Cyrillic.ttf";

    /**
     * Used as the x and y scale of each projector beam sprite, with z left at 1.
     */
    private static final float PROJECTOR_BEAM_WIDTH = 32f;
    private static final float PROJECTOR_BEAM_HEIGHT = 78f;

    /**
     * Number of point sprites created for the ball trace and handed to BallTrace.
     */
    private static final int BALL_TRACE_CAPACITY = 6;

    /**
     * Per-axis speeds passed to the ConveyorTexture that wraps the table mask.
     */
    private static final float TABLE_TEXTURE_SPEED_X = 0.000015f;
    private static final float TABLE_TEXTURE_SPEED_Y = 0.00003f;

    /**
     * Size of the decal pool; once all 32 are in use, the next decal reuses the oldest slot.
     */
    private static final int TABLE_DECALS_CAPACITY = 32;

    /**
     * Number of explosion effect sets built up front; at most this many can be shown at once.
     */
    private static final int EXPLOSIONS_CAPACITY = 3;

    /**
     * Colour, height and glow settings shared by both loadText overloads.
     */
    private static final int TEXT_COLOR = Color.rgb(0xe5, 0xf4, 0xff);
    private static final int TEXT_GLOW_COLOR = Color.rgb(0x00, 0x94, 0xff);
    private static final float TEXT_HEIGHT = 64f;
    private static final float TEXT_GLOW_SIZE = 0.25f;

    private static final float CUE_TRACE_WIDTH = 0.75f;
    private static final float CUE_TRACE_HEIGHT = 0.5f;

    private static final float CUE_TRACE_END_SIZE = 1.25f;

    private static final float CROSSHAIR_SIZE = 8f;

    /**
     * Each location is used twice: once for a glow sprite and once for a beam sprite.
     */
    private static final float[] PROJECTOR_LOCATION_1 = {0f, -220f, -50f};
    private static final float[] PROJECTOR_LOCATION_2 = {0f, -220f, 50f};

    private static final float PROJECTOR_GLOW_SCALE = 80f;

    /**
     * One texture per ball; the length of this array sets how many ball meshes are made, and
     * mBalls[i] uses BALL_TEXTURES[i].
     */
    private final int[] BALL_TEXTURES = {
            R.raw.tex_etc1_ball_0,
            R.raw.tex_etc1_ball_1,
            R.raw.tex_etc1_ball_2,
            R.raw.tex_etc1_ball_3,
            R.raw.tex_etc1_ball_4,
            R.raw.tex_etc1_ball_5,
            R.raw.tex_etc1_ball_6,
            R.raw.tex_etc1_ball_7,
            R.raw.tex_etc1_ball_8,
            R.raw.tex_etc1_ball_9,
            R.raw.tex_etc1_ball_10,
            R.raw.tex_etc1_ball_11,
            R.raw.tex_etc1_ball_12,
            R.raw.tex_etc1_ball_13,
            R.raw.tex_etc1_ball_14,
            R.raw.tex_etc1_ball_15};

    private final Typeface mTypeface;

    private RemotePlayerCue mRemotePlayerCue;
    private LocalPlayerCue mLocalPlayerCue;
    private Mesh[] mBalls;

    private GUI mGUI;

    private BallTrace mBallTrace;

    /**
     * Two entries, one for each part of the table mesh in mTable.
     */
    private final Material[] mTableMaterial = new Material[2];

    private final Material[] mTableMaterialNoPockets = new Material[2];

    private PoolTableDecal[] mTableDecals = new PoolTableDecal[TABLE_DECALS_CAPACITY];
    /**
     * Index of the decal slot that putNextTableDecal uses next; it wraps back to 0 at the pool
     * size.
     */
    private volatile int mCurrentTableDecal;

    private final Explosion[] mExplosions = new Explosion[EXPLOSIONS_CAPACITY];
    private volatile int mCurrentExplosion;

    /**
     * The table model split into two meshes: vertices 0 to 23 and vertices 24 to 35.
     */
    private final Mesh[] mTable = new Mesh[2];

    public PoolGraphicsManager(SurfaceView surfaceView) {
        super(surfaceView);

        AssetManager am = surfaceView.getContext().getAssets();
        // The font is kept for the lifetime of the manager and used by both loadText overloads.
        mTypeface = Typeface.createFromAsset(am, TYPEFACE);

        // initObjects uses the inherited mContentManager, mScene and mCamera, so it runs after
        // super(surfaceView).
        initObjects();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        // The surface view is notified only after the base class has handled the new size.
        mSurfaceView.onSurfaceChanged();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Effect state is advanced before super.onDrawFrame, so the frame shows positions for the
        // current time.
        for (Explosion explosion : mExplosions) {
            explosion.update();
        }
        mBallTrace.update();

        super.onDrawFrame(gl);
    }

    public RemotePlayerCue getRemotePlayerCue() {
        return mRemotePlayerCue;
    }

    public LocalPlayerCue getLocalPlayerCue() {
        return mLocalPlayerCue;
    }

    public Mesh[] getBalls() {
        return mBalls;
    }

    public GUI getGUI() {
        return mGUI;
    }

    public BallTrace getBallTrace() {
        return mBallTrace;
    }

    public Material[] getTableMaterial() {
        return mTableMaterial;
    }

    /**
     * The array needs at least two entries: [0] goes to the first table part and [1] to the
     * second. The table meshes start with a null material, and this is the only place one is
     * assigned.
     */
    public void setTableMaterial(Material[] tableMaterial) {
        mTable[0].setMaterial(tableMaterial[0]);
        mTable[1].setMaterial(tableMaterial[1]);
    }

    public Material[] getTableMaterialNoPockets() {
        return mTableMaterialNoPockets;
    }

    /**
     * The string resource id is turned into a glyph texture in the shared font and style; aspect
     * is passed through to the content manager.
     */
    public Texture loadText(int id, float aspect) {
        TexturePrimitive tp = mContentManager.getText(
                id, mTypeface, TEXT_HEIGHT, aspect, TEXT_COLOR, TEXT_GLOW_COLOR, TEXT_GLOW_SIZE);
        return new Texture(tp);
    }

    public Texture loadText(String text, float aspect) {
        TexturePrimitive tp = mContentManager.getText(
                text, mTypeface, TEXT_HEIGHT, aspect, TEXT_COLOR, TEXT_GLOW_COLOR, TEXT_GLOW_SIZE);
        return new Texture(tp);
    }

    /**
     * The order of the add calls sets the draw order. Scene puts consecutive meshes with the same
     * program into one group, so switching between addMesh, addLightmapMesh, addShadowedMesh and
     * addConveyorMaskMesh starts a new group each time.
     */
    private void initObjects() {
        VertexBuffer vb;
        Texture texDiff, texSpec, texLightmap;
        Material mat;

        // prepare skybox
        vb = VertexBufferBuilder.createSky(mContentManager);
        texDiff = new Texture(mContentManager.getTexture2D(R.raw.tex_etc1_earth, true));
        mat = MaterialBuilder.createSky(texDiff);
        mScene.addMesh(new Sky(vb, mat));

        // prepare room
        putLightmapMeshes(R.raw.mdl_room, new int[]{
                27, 282,
                12, 114,
                228, 27,
                30, 6,
                528, 36, 72}, VertexBuffer.STRIDE_XYZ_ST_UV, new int[]{
                R.raw.tex_etc1_floor_1,
                R.raw.tex_etc1_floor_2,
                R.raw.tex_etc1_floor_3,
                R.raw.tex_etc1_wall_1,
                R.raw.tex_etc1_wall_2,
                R.raw.tex_etc1_ceiling_1,
                R.raw.tex_etc1_ceiling_2,
                R.raw.tex_etc1_ceiling_3,
                R.raw.tex_etc1_projector_1,
                R.raw.tex_etc1_door_1,
                R.raw.tex_etc1_window_1
        }, R.raw.tex_etc1_room);

        // prepare projectors
        texDiff = new Texture(mContentManager.getTexture2D(R.raw.tex_etc1_projector_glow, true));
        // Additive blending (destination factor GL_ONE) with depth testing off, so the glow shows
        // over geometry in front of it.
        mat = new Material(texDiff);
        mat.setDFactor(GLES20.GL_ONE);
        mat.setDepthTest(false);
        mat.setBlending(true);
        vb = VertexBufferBuilder.createSquareXY(mContentManager);
        // Both glow sprites share one material but each gets its own square buffer.
        PointSprite pointSprite = new PointSprite(vb, mat);
        pointSprite.setLocation(PROJECTOR_LOCATION_1);
        pointSprite.scale(PROJECTOR_GLOW_SCALE, PROJECTOR_GLOW_SCALE, PROJECTOR_GLOW_SCALE);
        mScene.addMesh(pointSprite);
        vb = VertexBufferBuilder.createSquareXY(mContentManager);
        pointSprite = new PointSprite(vb, mat);
        pointSprite.setLocation(PROJECTOR_LOCATION_2);
        pointSprite.scale(PROJECTOR_GLOW_SCALE, PROJECTOR_GLOW_SCALE, PROJECTOR_GLOW_SCALE);
        mScene.addMesh(pointSprite);

        // prepare balls
        vb = new VertexBuffer(mContentManager.getVertexBuffer(R.raw.mdl_ball), 0, 1584,
                VertexBuffer.DataType.FLOAT, VertexBuffer.STRIDE_XYZ_NML_ST);
        // The diffuse texture and the specular cube map are shared by every ball; only the first
        // texture passed to Material differs per ball.
        texDiff = new Texture(mContentManager.getTexture2D(R.raw.tex_etc1_ball_d, true));
        texSpec = new Texture(mContentManager.getTextureCubeMap(
                R.raw.tex_etc1_ball_s_px,
                R.raw.tex_etc1_ball_s_nx,
                R.raw.tex_etc1_ball_s_py,
                R.raw.tex_etc1_ball_s_ny,
                R.raw.tex_etc1_ball_s_pz,
                R.raw.tex_etc1_ball_s_nz));
        // The ball mesh of 1584 vertices is one buffer reused by all sixteen meshes.
        mBalls = new Mesh[BALL_TEXTURES.length];
        for (int i = 0; i < BALL_TEXTURES.length; i++) {
            texLightmap = new Texture(mContentManager.getTexture2D(BALL_TEXTURES[i], false));
            mat = new Material(texLightmap, texDiff, texSpec);
            mBalls[i] = new Mesh(vb, mat);
            // Balls go through the shadowed-mesh program, unlike the other meshes built here.
            mScene.addShadowedMesh(mBalls[i]);
        }

        // prepare table decals
        vb = VertexBufferBuilder.createSquareXY(mContentManager);
        texDiff = new Texture(mContentManager.getTexture2D(R.raw.tex_etc1_table_decal, true));
        // Every decal shares the buffer and texture but gets its own Material instance. Depth
        // writes are off, so blended decals do not hide one another in the depth buffer.
        for (int i = 0; i < mTableDecals.length; i++) {
            mat = new Material(texDiff);
            mat.setDFactor(GLES20.GL_ONE);
            mat.setTwoSided(true);
            mat.setDepthMask(false);
            mat.setBlending(true);
            mTableDecals[i] = new PoolTableDecal(vb, mat);
            mScene.addMesh(mTableDecals[i]);
        }

        // prepare windows
        vb = new VertexBuffer(mContentManager.getVertexBuffer(R.raw.mdl_window), 0, 30,
                VertexBuffer.DataType.FLOAT, VertexBuffer.STRIDE_XYZ_ST);
        texLightmap = new Texture(mContentManager.getTexture2D(R.raw.tex_etc1_window_2, false));
        mat = new Material(texLightmap);
        // Drawn at one-eighth opacity with blending and no depth writes, so objects behind the
        // window still show.
        mat.opacity = .125f;
        mat.setBlending(true);
        mat.setDepthMask(false);
        Mesh window = new Mesh(vb, mat);
        mScene.addMesh(window);

        // prepare beam meshes
        vb = VertexBufferBuilder.createFlippedTrapezoidXYAboveX(mContentManager);
        texLightmap = new Texture(mContentManager.getTexture2D(R.raw.tex_etc1_projector_beam, false));
        mat = new Material(texLightmap);
        mat.setDFactor(GLES20.GL_ONE);
        mat.setDepthMask(false);
        mat.opacity = .5f;
        mat.setBlending(true);
        // Both beams share one buffer and one material, and each points along the up vector from
        // its projector location.
        AxisSprite beamMesh = new AxisSprite(vb, mat);
        beamMesh.setLocation(PROJECTOR_LOCATION_1);
        beamMesh.setScale(PROJECTOR_BEAM_WIDTH, PROJECTOR_BEAM_HEIGHT, 1f);
        beamMesh.setDirection(Constants.UP_VECTOR, 0);
        mScene.addMesh(beamMesh);
        beamMesh = new AxisSprite(vb, mat);
        beamMesh.setLocation(PROJECTOR_LOCATION_2);
        beamMesh.setScale(PROJECTOR_BEAM_WIDTH, PROJECTOR_BEAM_HEIGHT, 1f);
        beamMesh.setDirection(Constants.UP_VECTOR, 0);
        mScene.addMesh(beamMesh);

        // prepare cue stick
        vb = new VertexBuffer(mContentManager.getVertexBuffer(R.raw.mdl_cue_stick), 0, 84,
                VertexBuffer.DataType.FLOAT, VertexBuffer.STRIDE_XYZ_ST);
        texLightmap = new Texture(mContentManager.getTexture2D(R.raw.tex_etc1_cue_stick, false));
        mat = new Material(texLightmap);
        // A single cue stick mesh, later handed to both the local and the remote cue objects.
        Mesh cueStick = new Mesh(vb, mat);
        mScene.addMesh(cueStick);

        // prepare table
        vb = new VertexBuffer(mContentManager.getVertexBuffer(R.raw.mdl_table), 0, 24,
                VertexBuffer.DataType.FLOAT, VertexBuffer.STRIDE_XYZ_NML_ST);
        // The two table parts are sliced from the same model: offset 0 with 24 vertices, then
        // offset 24 with 12 vertices.
        mTable[0] = new Mesh(vb, null);
        mScene.addConveyorMaskMesh(mTable[0]);
        vb = new VertexBuffer(mContentManager.getVertexBuffer(R.raw.mdl_table), 24, 12,
                VertexBuffer.DataType.FLOAT, VertexBuffer.STRIDE_XYZ_NML_ST);
        mTable[1] = new Mesh(vb, null);
        mScene.addConveyorMaskMesh(mTable[1]);

        // prepare ball trace
        vb = VertexBufferBuilder.createSquareXY(mContentManager);
        // The green texture is the one given to the trace sprites here; both the green and the red
        // textures are also passed to LocalPlayerCue.
        Texture texBallTraceG = new Texture(mContentManager.getTexture2D(R.drawable.ball_trace_g, true));
        Texture texBallTraceR = new Texture(mContentManager.getTexture2D(R.drawable.ball_trace_r, true));
        Mesh[] ballTrace = new Mesh[BALL_TRACE_CAPACITY];
        // Each trace sprite gets its own material from MaterialBuilder while sharing one square
        // buffer.
        for (int i = 0; i < ballTrace.length; i++) {
            mat = MaterialBuilder.createBallTrace(texBallTraceG);
            ballTrace[i] = new PointSprite(vb, mat);
            mScene.addMesh(ballTrace[i]);
        }
        mBallTrace = new BallTrace(ballTrace);

        // prepare cue trace
        vb = VertexBufferBuilder.createSquareXY(mContentManager);
        texLightmap = new Texture(mContentManager.getTexture2D(R.raw.tex_etc1_crosshair, true));
        mat = MaterialBuilder.createCueTrace(texLightmap);
        // The crosshair and both end markers share one square buffer; the two trace strips each
        // get their own buffer with the square above the X axis.
        PointSprite crosshair = new PointSprite(vb, mat);
        crosshair.scale(CROSSHAIR_SIZE, CROSSHAIR_SIZE, CROSSHAIR_SIZE);
        mScene.addMesh(crosshair);
        texLightmap = new Texture(mContentManager.getTexture2D(R.raw.tex_etc1_cue_trace_end_g, true));
        mat = MaterialBuilder.createCueTrace(texLightmap);
        PointSprite cueTraceEndG = new PointSprite(vb, mat);
        cueTraceEndG.scale(CUE_TRACE_END_SIZE, CUE_TRACE_END_SIZE, CUE_TRACE_END_SIZE);
        mScene.addMesh(cueTraceEndG);
        texLightmap = new Texture(mContentManager.getTexture2D(R.raw.tex_etc1_cue_trace_end_r, true));
        mat = MaterialBuilder.createCueTrace(texLightmap);
        PointSprite cueTraceEndR = new PointSprite(vb, mat);
        cueTraceEndR.scale(CUE_TRACE_END_SIZE, CUE_TRACE_END_SIZE, CUE_TRACE_END_SIZE);
        mScene.addMesh(cueTraceEndR);
        texLightmap = new Texture(mContentManager.getTexture2D(R.raw.tex_etc1_cue_trace_g, true));
        mat = MaterialBuilder.createCueTrace(texLightmap);
        vb = VertexBufferBuilder.createSquareXYAboveX(mContentManager);
        AxisSprite cueTraceG = new AxisSprite(vb, mat);
        cueTraceG.setScale(CUE_TRACE_WIDTH, CUE_TRACE_HEIGHT, 1f);
        mScene.addMesh(cueTraceG);
        texLightmap = new Texture(mContentManager.getTexture2D(R.raw.tex_etc1_cue_trace_r, true));
        mat = MaterialBuilder.createCueTrace(texLightmap);
        vb = VertexBufferBuilder.createSquareXYAboveX(mContentManager);
        AxisSprite cueTraceR = new AxisSprite(vb, mat);
        cueTraceR.setScale(CUE_TRACE_WIDTH, CUE_TRACE_HEIGHT, 1f);
        mScene.addMesh(cueTraceR);

        // create pool cues
        mLocalPlayerCue = new LocalPlayerCue(cueStick, crosshair, cueTraceG, cueTraceEndG, mBallTrace, texBallTraceG, texBallTraceR);
        mRemotePlayerCue = new RemotePlayerCue(cueStick, cueTraceR, cueTraceEndR);

        // prepare explosions
        vb = VertexBufferBuilder.createSquareXY(mContentManager);
        // Each explosion slot gets its own flame, flash, shock wave, Explosion.SPARKS_COUNT sparks
        // and a screen-flash GUI mesh. All of them are additive and skip depth writes, and they
        // all share the square buffer created just above.
        for (int i = 0; i < mExplosions.length; i++) {
            Texture texFlame = new Texture(mContentManager.getTexture2D(R.raw.tex_etc1_flame, true));
            mat = new Material(texFlame);
            mat.setDFactor(GLES20.GL_ONE);
            mat.setDepthMask(false);
            mat.setBlending(true);
            PointSprite flame = new PointSprite(vb, mat);
            mScene.addMesh(flame);
            Texture texFlash = new Texture(mContentManager.getTexture2D(R.raw.tex_etc1_flash, true));
            mat = new Material(texFlash);
            mat.setDFactor(GLES20.GL_ONE);
            mat.setDepthMask(false);
            mat.setBlending(true);
            PointSprite flash = new PointSprite(vb, mat);
            mScene.addMesh(flash);
            Texture texShockWave = new Texture(mContentManager.getTexture2D(R.raw.tex_etc1_shockwave, true));
            mat = new Material(texShockWave);
            mat.setDFactor(GLES20.GL_ONE);
            mat.setDepthMask(false);
            mat.setBlending(true);
            // Two-sided, so the shock wave stays visible from either face.
            mat.setTwoSided(true);
            ShockWave shockWave = new ShockWave(vb, mat);
            mScene.addMesh(shockWave);
            Texture texSpark = new Texture(mContentManager.getTexture2D(R.raw.tex_etc1_spark, true));
            mat = new Material(texSpark);
            mat.setDFactor(GLES20.GL_ONE);
            mat.setDepthMask(false);
            mat.setBlending(true);
            Spark[] sparks = new Spark[Explosion.SPARKS_COUNT];
            for (int j = 0; j < sparks.length; j++) {
                sparks[j] = new Spark(vb, mat);
                mScene.addMesh(sparks[j]);
            }
            Texture texScreenFlash = new Texture(mContentManager.getTexture2D(R.raw.tex_etc1_screen_flash, false));
            mat = new Material(texScreenFlash);
            mat.setDFactor(GLES20.GL_ONE);
            mat.setDepthMask(false);
            mat.setBlending(true);
            Mesh screenFlash = new GUIMesh(vb, mat);
            mScene.addMesh(screenFlash);
            mExplosions[i] = new Explosion(mCamera, flame, flash, sparks, shockWave, screenFlash);
        }

        // create gui
        vb = VertexBufferBuilder.createSquareXY(mContentManager);
        mGUI = new GUI(mScene, mCamera, vb);

        // prepare table materials
        Texture textureMask = new ConveyorTexture(mContentManager.getTexture2D(R.raw.tex_etc1_table_mask, false),
                TABLE_TEXTURE_SPEED_X, TABLE_TEXTURE_SPEED_Y);
        texLightmap = new Texture(mContentManager.getTexture2D(R.drawable.table_1, true));
        mTableMaterial[0] = MaterialBuilder.createTable(texLightmap, textureMask);
        texLightmap = new Texture(mContentManager.getTexture2D(R.drawable.table_2, true));
        mTableMaterial[1] = MaterialBuilder.createTable(texLightmap, textureMask);
        texLightmap = new Texture(mContentManager.getTexture2D(R.drawable.table_3, true));
        mTableMaterialNoPockets[0] = MaterialBuilder.createTable(texLightmap, textureMask);
        texLightmap = new Texture(mContentManager.getTexture2D(R.drawable.table_4, true));
        mTableMaterialNoPockets[1] = MaterialBuilder.createTable(texLightmap, textureMask);
    }

    /**
     * Round robin over the decal pool: with 32 slots, the call that uses slot 31 resets the index
     * to 0, so the 33rd call overwrites the first decal.
     */
    public void putNextTableDecal(long lifeTime, float x, float y, float z, float a, float ax, float ay, float az, float scale) {
        PoolTableDecal decal = mTableDecals[mCurrentTableDecal++];
        if (mCurrentTableDecal >= mTableDecals.length) {
            mCurrentTableDecal = 0;
        }
        decal.show(lifeTime, x, y, z, a, ax, ay, az, scale);
    }

    /**
     * Same rotation as the decals: with 3 slots, the fourth call restarts slot 0 even if that
     * explosion is still showing.
     */
    public void showNextExplosion(float[] startXYZ) {
        Explosion explosion = mExplosions[mCurrentExplosion++];
        if (mCurrentExplosion >= mExplosions.length) {
            mCurrentExplosion = 0;
        }
        explosion.show(startXYZ);
    }

    /**
     * Cuts one model into consecutive vertex ranges, making one lightmapped mesh per range.
     * textures must have at least as many entries as meshVertexCounts. For the room, the first
     * mesh covers vertices 0 to 26, the second starts at offset 27 and spans 282 vertices, and so
     * on, for 1362 in total. Every mesh shares the single lightmap texture.
     */
    private void putLightmapMeshes(int model, int[] meshVertexCounts, VertexBuffer.StrideComponent[] strideComponent,
                                   int[] textures, int lightmap) {
        Texture lightmapTex, tex;
        Material mat;
        Mesh mesh;
        VertexBuffer vertexBuffer;
        VertexBufferPrimitive vbp = mContentManager.getVertexBuffer(model);
        lightmapTex = new Texture(mContentManager.getTexture2D(lightmap, true));
        int offset = 0;
        for (int i = 0; i < meshVertexCounts.length; i++) {
            vertexBuffer = new VertexBuffer(vbp, offset, meshVertexCounts[i],
                    VertexBuffer.DataType.FLOAT, strideComponent);
            tex = new Texture(mContentManager.getTexture2D(textures[i], false));
            mat = new Material(tex, lightmapTex);
            mesh = new Mesh(vertexBuffer, mat);
            mScene.addLightmapMesh(mesh);
            offset += meshVertexCounts[i];
        }
    }

}
