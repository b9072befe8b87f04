uniform mat4 u_Matrix;

attribute vec4 a_Position;
attribute vec2 a_TexCoordinate;
attribute vec2 a_LightmapCoordinate;

varying vec2 v_TexCoordinate;
varying vec2 v_LightmapCoordinate;

void main()
{
    v_TexCoordinate = a_TexCoordinate;
    v_LightmapCoordinate = a_LightmapCoordinate;
    gl_Position = u_Matrix * a_Position;
}
