/*
 * Holds a driver's profile: account state and identifiers, contact data, truck and body type, the
 * ANTT and CPF numbers, a tipo, and four numbered state-and-city pairs. Each field moves only
 * through its getter and setter, with no checks or conversions, and reads null until set.
 */
package BD;

/**
 * Perfil do caminhoneiro: dados da conta, do caminhão e as quatro regiões de interesse.
 */
public class BeanMeuPerfil {
    /**
     * Ativo is text rather than a boolean, so its values are whatever the writer puts in; nothing
     * here interprets them.
     */
    private String ativo;
    private String codintegracao;
    /**
     * The id is a String as well; nothing here turns it into a number or checks that it is unique.
     */
    private String id;
    private String nome;
    private String celular;
    private String email;
    private String facebook;
    private String caminhao;
    private String carroceria;
    private String antt;
    private String cpf;
    /**
     * Tipo is free text too; no set of allowed values is enforced.
     */
    private String tipo;
    /**
     * The four regions are separate fields rather than a list, so there are always exactly four
     * slots. Each estadoN and cidadeN are tied only by their number, and setting one neither
     * changes nor clears the other, so a state can end up paired with a city from an earlier
     * choice.
     */
    private String estado1;
    private String cidade1;
    private String estado2;
    private String cidade2;
    private String estado3;
    private String cidade3;
    private String estado4;
    private String cidade4;

    public String getAtivo() {
        return ativo;
    }

    public void setAtivo(String ativo) {
        this.ativo = ativo;
    }

    public String getCodintegracao() {
        return codintegracao;
    }

    public void setCodintegracao(String codintegracao) {
        this.codintegracao = codintegracao;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getCaminhao() {
        return caminhao;
    }

    public void setCaminhao(String caminhao) {
        this.caminhao = caminhao;
    }

    public String getCarroceria() {
        return carroceria;
    }

    public void setCarroceria(String carroceria) {
        this.carroceria = carroceria;
    }

    public String getAntt() {
        return antt;
    }

    public void setAntt(String antt) {
        this.antt = antt;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getEstado1() {
        return estado1;
    }

    public void setEstado1(String estado1) {
        this.estado1 = estado1;
    }

    public String getCidade1() {
        return cidade1;
    }

    public void setCidade1(String cidade1) {
        this.cidade1 = cidade1;
    }

    public String getEstado2() {
        return estado2;
    }

    public void setEstado2(String estado2) {
        this.estado2 = estado2;
    }

    public String getCidade2() {
        return cidade2;
    }

    public void setCidade2(String cidade2) {
        this.cidade2 = cidade2;
    }

    public String getEstado3() {
        return estado3;
    }

    public void setEstado3(String estado3) {
        this.estado3 = estado3;
    }

    public String getCidade3() {
        return cidade3;
    }

    public void setCidade3(String cidade3) {
        this.cidade3 = cidade3;
    }

    public String getEstado4() {
        return estado4;
    }

    public void setEstado4(String estado4) {
        this.estado4 = estado4;
    }

    /**
     * Region 4 is the last slot; a fifth region would need a new field pair with its own getter
     * and setter.
     */
    public String getCidade4() {
        return cidade4;
    }

    public void setCidade4(String cidade4) {
        this.cidade4 = cidade4;
    }
}
