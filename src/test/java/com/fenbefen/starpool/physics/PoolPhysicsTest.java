package com.fenbefen.starpool.physics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenbefen.starpool.Vector;
import com.fenbefen.starpool.physics.pathfinder.AIPathFinder;
import com.fenbefen.starpool.physics.pathfinder.LocalPlayerPathFinder;
import com.fenbefen.starpool.physics.pathfinder.PathFinder;

import org.junit.After;
import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs the physics as the game drivers build it: a PoolTable for the 5.71 ball and a rack, on the
 * real physics timer thread.
 */
public class PoolPhysicsTest {

    private static final float RADIUS = 5.71F;

    private final Recorder mRecorder = new Recorder();
    private PoolPhysicsManager mManager;

    @After
    public void tearDown() {
        mManager.stop();
    }

    private PoolBall shoot(float[] rack, float vx, float vy, float vz) {
        mManager = new PoolPhysicsManager(RADIUS, rack, new PoolTable(RADIUS));
        PoolBall ball = mManager.getBall(0);
        ball.push(vx, vy, vz);
        mManager.start(mRecorder);
        return ball;
    }

    private static void await(CountDownLatch latch) throws InterruptedException {
        assertTrue("event not heard in time", latch.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void cushionReversesNormalVelocity() throws InterruptedException {
        shoot(new float[]{0, 0, 0}, 100, 0, 30);
        await(mRecorder.wall);
        assertEquals(-1, mRecorder.normal[0], 0);
        float[] v = mRecorder.velocityA;
        // Only the x component, normal to the x cushion, changes sign.
        assertEquals(-100F / 30F, v[0] / v[2], 1e-3);
        assertEquals(0, v[1], 0);
    }

    @Test
    public void ballPassesMotionAlongLineOfCentres() throws InterruptedException {
        // Cue ball and ball 1 where the eight ball rack puts them, the cue ball 4 off to the side.
        PoolBall cue = shoot(new float[]{4, 0, 63.5F, 0, 0, -63.5F}, 0, 0, -300);
        await(mRecorder.ball);
        assertSame(cue, mRecorder.ballA);
        float[] n = new float[3];
        Vector.subtract(n, mRecorder.locationB, mRecorder.locationA);
        assertEquals(2 * RADIUS, Vector.length(n), 1e-2);
        Vector.normalize(n);
        float[] a = mRecorder.velocityA;
        float[] b = mRecorder.velocityB;
        float[] c = new float[3];
        Vector.cross(c, b, n);
        assertEquals(0, Vector.length(c), 1e-3 * Vector.length(b));
        // Equal masses with elasticity 0.95: the struck ball takes 0.95 of the normal speed and
        // no sideways momentum is made.
        assertEquals(0.95F, Vector.dot(b, n) / (Vector.dot(a, n) + Vector.dot(b, n)), 1e-3);
        assertEquals(0, a[0] + b[0], 1e-3);
    }

    @Test
    public void pocketedBallLeavesTheLiveBalls() throws InterruptedException {
        // Straight at the middle pocket on the x = y edge.
        PoolBall ball = shoot(new float[]{0, 0, 0, 0, 0, -63.5F}, 200, 200, 0);
        await(mRecorder.outside);
        assertSame(ball, mRecorder.outsideBall);
        await(mRecorder.stopped);
        assertEquals(1, mRecorder.wall.getCount());
        assertNull(mManager.getBall(0));
        assertEquals(1, mManager.getBalls()[0].getNumber());
        assertNull(mManager.getBalls()[1]);
    }

    @Test
    public void ballGlancingAPocketRimBouncesOffIt() throws InterruptedException {
        // Up at the y = 63.5 face, 2 inside the rim of the middle pocket at x = 63.5, z = 0: the
        // ball's side meets the rim when its centre is sqrt(r² - 2²) below the face.
        shoot(new float[]{63.5F - 14.275F + 2, 47.79F, 0}, 0, 1000, 0);
        await(mRecorder.wall);
        assertEquals(63.5 - Math.sqrt(RADIUS * RADIUS - 4), mRecorder.locationA[1], 0.05);
        assertTrue(mRecorder.velocityA[1] < 0);
        assertEquals(1, mRecorder.outside.getCount());
    }

    @Test
    public void withNoPocketShotBothPathFindersAimAtTheBallTheCueBallCanReach() {
        // The cue ball sits at the origin. Ball 26 is nearer but hidden behind ball 1 at z = 15;
        // ball 27 is in plain sight. Halfway along each line from 26 and 27 to the 12 pocket
        // targets stands one of balls 2 to 25, so neither has a pocket shot.
        float[][] targets = {{0, 0, 30}, {40, 0, 0}};
        float[] rack = new float[28 * 3];
        rack[5] = 15;
        int i = 6;
        for (float[] t : targets) {
            for (float z : new float[]{121.29F, -121.29F, 0}) {
                for (int corner = 0; corner < 4; corner++) {
                    rack[i++] = (t[0] + (corner % 3 == 0 ? 57.79F : -57.79F)) / 2;
                    rack[i++] = (t[1] + (corner < 2 ? 57.79F : -57.79F)) / 2;
                    rack[i++] = (t[2] + z) / 2;
                }
            }
        }
        System.arraycopy(targets[0], 0, rack, 26 * 3, 3);
        System.arraycopy(targets[1], 0, rack, 27 * 3, 3);
        mManager = new PoolPhysicsManager(RADIUS, rack, new PoolTable(RADIUS));
        float[] aim = new float[3];
        // The local player's view only looks along the result.
        PathFinder local = new LocalPlayerPathFinder(mManager);
        local.aimGreaterThanX(25);
        local.getResult(aim);
        assertArrayEquals(targets[1], aim, 1e-3F);
        // The computer strikes along its result with a force from its path, as for a pocket shot.
        PathFinder ai = new AIPathFinder(mManager);
        ai.aimGreaterThanX(25);
        ai.getResult(aim);
        assertArrayEquals(new float[]{1, 0, 0}, aim, 1e-6F);
        assertEquals(40, ai.getPath(), 1e-3);
    }

    @Test
    public void rollingBallSlowsToStop() throws InterruptedException {
        PoolBall ball = shoot(new float[]{0, 0, 0}, 0, 0, 15);
        Thread.sleep(200);
        float early = Vector.length(ball.getVelocity());
        assertTrue(early > 0 && early < 15);
        await(mRecorder.stopped);
        assertFalse(ball.hasVelocity());
        assertTrue(ball.getLocation()[2] > 0);
        assertEquals(1, mRecorder.wall.getCount());
    }

    /**
     * Keeps what the first event of each kind saw, on the timer thread, before its latch opens.
     */
    private static class Recorder implements IPhysicsEventsListener {
        final CountDownLatch wall = new CountDownLatch(1);
        final CountDownLatch ball = new CountDownLatch(1);
        final CountDownLatch outside = new CountDownLatch(1);
        final CountDownLatch stopped = new CountDownLatch(1);
        PoolBall ballA, outsideBall;
        float[] normal, velocityA, velocityB, locationA, locationB;

        @Override
        public void onWallCollision(Collision c) {
            if (wall.getCount() > 0) {
                normal = c.Normal.clone();
                velocityA = c.A.getVelocity().clone();
                locationA = c.A.getLocation().clone();
                wall.countDown();
            }
        }

        @Override
        public void onBallCollision(Collision c) {
            if (ball.getCount() > 0) {
                ballA = c.A;
                velocityA = c.A.getVelocity().clone();
                velocityB = c.B.getVelocity().clone();
                locationA = c.A.getLocation().clone();
                locationB = c.B.getLocation().clone();
                ball.countDown();
            }
        }

        @Override
        public void onBallOutside(PoolBall b) {
            outsideBall = b;
            outside.countDown();
        }

        @Override
        public void onSimulationStopped() {
            stopped.countDown();
        }
    }
}
