uniform mat4 u_Matrix;
uniform vec4 u_TexRectangle;

attribute vec4 a_Position;
attribute vec2 a_TexCoordinate;

varying vec2 v_TexCoordinate;

void main()
{
    v_TexCoordinate = u_TexRectangle.xy + a_TexCoordinate * u_TexRectangle.zw;
    gl_Position = u_Matrix * a_Position;
}
