/*
 * Carries a new client's sign-up data: name, CPF, e-mail, password, birth date, phones, RNTRC and
 * a full address. Each value is a String that is set and read through its own getter and setter
 * pair, with no validation, trimming or formatting, and any field not yet set reads as null.
 */
package BD;

/**
 * Dados do cadastro de um novo cliente.
 */
public class BeanCadastro {
    private String nome;
    private String cpf;
    private String email;
    private String senha;
    /**
     * The birth date is kept exactly as given; no date format is checked or parsed here, so its
     * layout is whatever the caller wrote.
     */
    private String datanasc;
    private String telefone;
    private String celular;
    private String rntrc;
    /**
     * The CEP and house number are Strings, so leading zeros and separators such as a hyphen are
     * kept; a numeric type would lose them.
     */
    private String cep;
    private String endereco;
    private String numero;
    private String bairro;
    /**
     * Here estado and cidade hold the client's own values. In BeanBuscaFrete, the static estado
     * and cidade hold column names instead.
     */
    private String estado;
    private String cidade;
    private String complemento;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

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

    public String getDatanasc() {
        return datanasc;
    }

    public void setDatanasc(String datanasc) {
        this.datanasc = datanasc;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public String getRntrc() {
        return rntrc;
    }

    public void setRntrc(String rntrc) {
        this.rntrc = rntrc;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }
}
