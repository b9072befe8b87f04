precision mediump float;

uniform sampler2D u_Texture;
uniform sampler2D u_DiffuseTexture;
uniform samplerCube u_SpecularTexture;

varying vec2 v_TexCoordinate;
varying vec2 v_DiffuseCoordinate;
varying vec3 v_Reflection;

void main()
{
    vec4 color = texture2D(u_Texture, v_TexCoordinate) * texture2D(u_DiffuseTexture, v_DiffuseCoordinate);
    gl_FragColor = vec4(color.rgb + textureCube(u_SpecularTexture, v_Reflection).rgb, color.a);
}
