package com.fenbefen.starpool.graphics.programs;

import com.fenbefen.starpool.content.IProgramListener;
import com.fenbefen.starpool.content.ProgramPrimitive;
import com.fenbefen.starpool.graphics.Camera;
import com.fenbefen.starpool.graphics.drawables.Mesh;

/**
 * Subclasses fetch their uniform handles in onProgramLoaded and upload a mesh's state in draw.
 */
public abstract class Program implements IProgramListener
{
    protected final ProgramPrimitive mProgramPrimitive;

    /**
     * Program constructor.
     *
     * @param programPrimitive ProgramPrimitive object.
     */
    protected Program(ProgramPrimitive programPrimitive)
    {
        mProgramPrimitive = programPrimitive;
        // Registration happens before subclass constructors finish, so subclasses keep their
        // handle setup in onProgramLoaded.
        mProgramPrimitive.addProgramListener(this);
    }

    /**
     * Enable the program.
     */
    public void enable()
    {
        mProgramPrimitive.enable();
    }

    /**
     * Disable the program.
     */
    public void disable()
    {
        mProgramPrimitive.disable();
    }

    /**
     * Draw mesh geometry through the program.
     *
     * @param mesh mesh to be drawn.
     * @param camera camera to be used.
     */
    public abstract void draw(Mesh mesh, Camera camera);
}
