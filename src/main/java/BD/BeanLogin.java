package BD;

/**
 * Dados de acesso enviados pela tela de login.
 */
public class BeanLogin {
    private String email;
    /**
     * Held as given; nothing here transforms the password text.
     */
    private String senha;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }
}
